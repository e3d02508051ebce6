/*
 * Narrows the return type of Glide's chainable RequestOptions methods to GlideRequestOptions, so
 * option chains keep the subtype and can be handed to GlideRequestBuilder.apply or stored by
 * GlideRequestManager. Each override delegates to the superclass and casts. The cast relies on the
 * superclass returning this object or a clone, and clone preserves the runtime class. The class is
 * final, so no further narrowing is possible.
 */
package image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Extended request options for Glide.
 */
public final class GlideRequestOptions extends RequestOptions
{
    @Override
    public GlideRequestOptions useAnimationPool(boolean flag)
    {
        return (GlideRequestOptions)super.useAnimationPool(flag);
    }

    /**
     * Copies the values set on other over this object's values; GlideRequestManager calls it on a
     * new instance to convert plain options.
     */
    @Override
    public GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other)
    {
        return (GlideRequestOptions)super.apply(other);
    }

    /**
     * After autoClone, further changes are made on a copy instead of this instance, so shared
     * defaults are not modified in place.
     */
    @Override
    public GlideRequestOptions autoClone()
    {
        return (GlideRequestOptions)super.autoClone();
    }

    @Override
    public GlideRequestOptions clone()
    {
        return (GlideRequestOptions)super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> clazz)
    {
        return (GlideRequestOptions)super.decode(clazz);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy)
    {
        return (GlideRequestOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy downsampleStrategy)
    {
        return (GlideRequestOptions)super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop()
    {
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside()
    {
        return (GlideRequestOptions)super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop()
    {
        return (GlideRequestOptions)super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter()
    {
        return (GlideRequestOptions)super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight)
    {
        return (GlideRequestOptions)super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable drawable)
    {
        return (GlideRequestOptions)super.placeholder(drawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority)
    {
        return (GlideRequestOptions)super.priority(priority);
    }

    /**
     * The value's type must match the option's type parameter, which is checked at compile time.
     */
    @Override
    public <Y> GlideRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value)
    {
        return (GlideRequestOptions)super.set(option, value);
    }

    /**
     * The key becomes part of the cache key, so a new signature makes earlier cached results miss.
     */
    @Override
    public GlideRequestOptions signature(Key key)
    {
        return (GlideRequestOptions)super.signature(key);
    }

    /**
     * Same range rule as the builder: 0 to 1 inclusive, otherwise IllegalArgumentException.
     */
    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier)
    {
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skip)
    {
        return (GlideRequestOptions)super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation)
    {
        return (GlideRequestOptions)super.transform(transformation);
    }
}
