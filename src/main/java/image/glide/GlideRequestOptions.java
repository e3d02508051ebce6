package image.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.h_2;

import g1.g_2;

import p0.f_2;
import p0.l_2;

import r0.j_2;

import y0.n_2;

/**
 * Extended request options for Glide.
 */
public final class GlideRequestOptions extends g_2
{
    /**
     * Every override only narrows the return type so chained calls keep the GlideRequestOptions
     * type; behaviour is the superclass's.
     */
    @Override
    public GlideRequestOptions e0(boolean flag)
    {
        return (GlideRequestOptions)super.e0(flag);
    }

    @Override
    public GlideRequestOptions b(g1.a_2<?> other)
    {
        // Merges the other options into this instance and returns it cast back to this type.
        return (GlideRequestOptions)super.b(other);
    }

    @Override
    public GlideRequestOptions c()
    {
        return (GlideRequestOptions)super.c();
    }

    @Override
    public GlideRequestOptions clone()
    {
        // The copy must stay a GlideRequestOptions, or later chained calls would fail at the cast.
        return (GlideRequestOptions)super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> clazz)
    {
        return (GlideRequestOptions)super.e(clazz);
    }

    @Override
    public GlideRequestOptions f(j_2 strategy)
    {
        return (GlideRequestOptions)super.f(strategy);
    }

    @Override
    public GlideRequestOptions g(n_2 downsampleStrategy)
    {
        return (GlideRequestOptions)super.g(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions K()
    {
        return (GlideRequestOptions)super.K();
    }

    @Override
    public GlideRequestOptions L()
    {
        return (GlideRequestOptions)super.L();
    }

    @Override
    public GlideRequestOptions M()
    {
        return (GlideRequestOptions)super.M();
    }

    @Override
    public GlideRequestOptions N()
    {
        return (GlideRequestOptions)super.N();
    }

    @Override
    public GlideRequestOptions Q(int overrideWidth, int overrideHeight)
    {
        // Width and height are forwarded unchanged to the superclass override.
        return (GlideRequestOptions)super.Q(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions R(Drawable drawable)
    {
        return (GlideRequestOptions)super.R(drawable);
    }

    @Override
    public GlideRequestOptions S(h_2 priority)
    {
        return (GlideRequestOptions)super.S(priority);
    }

    @Override
    public <Y> GlideRequestOptions W(p0.g_2<Y> option, Y value)
    {
        return (GlideRequestOptions)super.W(option, value);
    }

    @Override
    public GlideRequestOptions X(f_2 key)
    {
        return (GlideRequestOptions)super.X(key);
    }

    @Override
    public GlideRequestOptions Y(float sizeMultiplier)
    {
        return (GlideRequestOptions)super.Y(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions Z(boolean useUnlimitedSourceGeneratorsPool)
    {
        return (GlideRequestOptions)super.Z(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestOptions b0(l_2<Bitmap> transformation)
    {
        return (GlideRequestOptions)super.b0(transformation);
    }
}
