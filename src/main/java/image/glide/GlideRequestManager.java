/*
 * Makes Glide requests started through GlideApi come back as GlideRequestBuilder, and keeps this
 * manager's default options typed as GlideRequestOptions. as() creates every typed builder, so the
 * narrowed return values of asBitmap, asDrawable and load rest on that single override.
 */
package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

/**
 * Extended request manager for Glide.
 */
public class GlideRequestManager extends RequestManager
{
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass)
    {
        // Every typed builder is created here, which is what makes the casts in asBitmap and asDrawable hold.
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap()
    {
        return (GlideRequestBuilder<Bitmap>)super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable()
    {
        return (GlideRequestBuilder<Drawable>)super.asDrawable();
    }

    /**
     * Not marked as an override, but it still replaces the superclass method with the same
     * signature. It loads through asDrawable, so the result is a GlideRequestBuilder.
     */
    public GlideRequestBuilder<Drawable> load(String model)
    {
        return (GlideRequestBuilder<Drawable>)super.load(model);
    }

    /**
     * A plain RequestOptions is copied onto a fresh GlideRequestOptions through apply, so the
     * stored defaults have the subtype; an argument already of that type is passed on as is.
     */
    @Override
    protected void setRequestOptions(RequestOptions options)
    {
        if (!(options instanceof GlideRequestOptions))
        {
            options = (new GlideRequestOptions()).apply(options);
        }
        
        super.setRequestOptions(options);
    }
}
