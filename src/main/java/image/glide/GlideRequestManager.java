package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.m_2;
import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.r_2;

import g1.g_2;

/**
 * Extended request manager for Glide.
 */
public class GlideRequestManager extends m_2
{
    public GlideRequestManager(c_2 glide, l_2 lifecycle, r_2 treeNode, Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> l(Class<ResourceType> resourceClass)
    {
        // Every typed builder is created here, which is what makes the casts in m and n hold.
        return new GlideRequestBuilder<>(this.d, this, resourceClass, this.e);
    }

    @Override
    public GlideRequestBuilder<Bitmap> m()
    {
        return (GlideRequestBuilder<Bitmap>)super.m();
    }

    @Override
    public GlideRequestBuilder<Drawable> n()
    {
        return (GlideRequestBuilder<Drawable>)super.n();
    }

    /**
     * Drawable loading by string model, returned with the extended builder type.
     */
    public GlideRequestBuilder<Drawable> load(String string)
    {
        return (GlideRequestBuilder<Drawable>)super.s(string);
    }

    @Override
    protected void x(g_2 options)
    {
        // Options are wrapped so the stored defaults are always a GlideRequestOptions, which the
        // narrowed casts elsewhere rely on.
        if (!(options instanceof GlideRequestOptions))
        {
            options = (new GlideRequestOptions()).b(options);
        }
        
        super.x(options);
    }
}
