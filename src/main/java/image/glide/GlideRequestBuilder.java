/*
 * Narrows the return type of Glide's chainable RequestBuilder methods so a chain started from
 * GlideRequestManager keeps GlideRequestBuilder and its overrides throughout. Each override only
 * delegates to the superclass and casts the result. The casts rely on the superclass returning
 * this builder or a clone of it, and clone keeps the runtime class.
 */
package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Extended request builder for Glide.
 * 
 * @param <TranscodeType>   The required drawable type output.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
{
    /**
     * Package-private, so only code in image.glide can create one; GlideRequestManager.as does so
     * for every typed request.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> type)
    {
        return (GlideRequestBuilder<TranscodeType>)super.decode(type);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy)
    {
        return (GlideRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy)
    {
        return (GlideRequestBuilder<TranscodeType>)super.downsample(strategy);
    }

    /**
     * Replaces any listeners set before, whereas addListener below keeps them and adds one more.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener)
    {
        return (GlideRequestBuilder<TranscodeType>)super.listener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model)
    {
        return (GlideRequestBuilder<TranscodeType>)super.load(model);
    }

    /**
     * The String overload needs its own override; otherwise a call with a String argument would
     * bind to the superclass method and return the base builder type.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> load(String model)
    {
        return (GlideRequestBuilder<TranscodeType>)super.load(model);
    }

    /**
     * The optional transformations are skipped for resource types Glide cannot transform, instead
     * of failing the request.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterCrop()
    {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCenterInside()
    {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalCircleCrop()
    {
        return (GlideRequestBuilder<TranscodeType>)super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> optionalFitCenter()
    {
        return (GlideRequestBuilder<TranscodeType>)super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int overrideWidth, int overrideHeight)
    {
        return (GlideRequestBuilder<TranscodeType>)super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable)
    {
        return (GlideRequestBuilder<TranscodeType>)super.placeholder(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority)
    {
        return (GlideRequestBuilder<TranscodeType>)super.priority(priority);
    }

    /**
     * The type parameter ties the value to the option, so a mismatched value fails to compile.
     */
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value)
    {
        return (GlideRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key)
    {
        return (GlideRequestBuilder<TranscodeType>)super.signature(key);
    }

    /**
     * Glide accepts only multipliers from 0 to 1 inclusive and throws IllegalArgumentException
     * otherwise; 0.5 loads at half the target width and height.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier)
    {
        return (GlideRequestBuilder<TranscodeType>)super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Affects only the in-memory cache; disk caching is still governed by diskCacheStrategy.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip)
    {
        return (GlideRequestBuilder<TranscodeType>)super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<Bitmap> transformation)
    {
        return (GlideRequestBuilder<TranscodeType>)super.transform(transformation);
    }

    /**
     * Forwards the animation-pool flag unchanged to the superclass.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag)
    {
        return (GlideRequestBuilder<TranscodeType>)super.useAnimationPool(flag);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener)
    {
        return (GlideRequestBuilder<TranscodeType>)super.addListener(requestListener);
    }

    /**
     * Options passed here are merged onto this builder's current options, so a GlideRequestOptions
     * chain can be applied in one call.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options)
    {
        return (GlideRequestBuilder<TranscodeType>)super.apply(options);
    }

    /**
     * Object.clone preserves the runtime class, so the copy is still a GlideRequestBuilder.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone()
    {
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }
}
