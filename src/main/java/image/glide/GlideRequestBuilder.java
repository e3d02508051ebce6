package image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.m_2;

import g1.f_2;

import p0.g_2;

import r0.j_2;

import y0.n_2;

/**
 * Extended request builder for Glide.
 * 
 * @param <TranscodeType>   The required drawable type output.
 */
public class GlideRequestBuilder<TranscodeType> extends l_2<TranscodeType>
{
    /**
     * Package-private so builders are created only through GlideRequestManager.
     */
    GlideRequestBuilder(c_2 glide, m_2 requestManager, Class<TranscodeType> transcodeClass, Context context)
    {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every override narrows the return type to GlideRequestBuilder so chaining keeps this type;
     * behaviour is the superclass's.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> type)
    {
        return (GlideRequestBuilder<TranscodeType>)super.e(type);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(j_2 strategy)
    {
        return (GlideRequestBuilder<TranscodeType>)super.f(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(n_2 transformation)
    {
        return (GlideRequestBuilder<TranscodeType>)super.g(transformation);
    }

    /**
     * The listener is forwarded unchanged to the superclass.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> s0(f_2<TranscodeType> requestListener)
    {
        return (GlideRequestBuilder<TranscodeType>)super.s0(requestListener);
    }

    /**
     * Loads from an arbitrary model object; the String overload below is the typed alternative.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> t0(Object model)
    {
        return (GlideRequestBuilder<TranscodeType>)super.t0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> u0(String model)
    {
        return (GlideRequestBuilder<TranscodeType>)super.u0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> K()
    {
        return (GlideRequestBuilder<TranscodeType>)super.K();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> L()
    {
        return (GlideRequestBuilder<TranscodeType>)super.L();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> M()
    {
        return (GlideRequestBuilder<TranscodeType>)super.M();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> N()
    {
        return (GlideRequestBuilder<TranscodeType>)super.N();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q(int overrideWidth, int overrideHeight)
    {
        return (GlideRequestBuilder<TranscodeType>)super.Q(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R(Drawable drawable)
    {
        return (GlideRequestBuilder<TranscodeType>)super.R(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S(h_2 priority)
    {
        return (GlideRequestBuilder<TranscodeType>)super.S(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> W(g_2<Y> option, Y value)
    {
        return (GlideRequestBuilder<TranscodeType>)super.W(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X(p0.f_2 key)
    {
        return (GlideRequestBuilder<TranscodeType>)super.X(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(float sizeMultiplier)
    {
        return (GlideRequestBuilder<TranscodeType>)super.Y(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(boolean useUnlimitedSourceGeneratorsPool)
    {
        return (GlideRequestBuilder<TranscodeType>)super.Z(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b0(p0.l_2<Bitmap> transformation)
    {
        return (GlideRequestBuilder<TranscodeType>)super.b0(transformation);
    }

    /**
     * Forwards the transition flag unchanged to the superclass.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> e0(boolean isTransitionEnabled)
    {
        return (GlideRequestBuilder<TranscodeType>)super.e0(isTransitionEnabled);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(f_2<TranscodeType> targetListener)
    {
        return (GlideRequestBuilder<TranscodeType>)super.f0(targetListener);
    }

    /**
     * Applies the given request options to this builder and keeps the builder type for chaining.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> b(g1.a_2<?> options)
    {
        return (GlideRequestBuilder<TranscodeType>)super.b(options);
    }

    /**
     * The copy must remain a GlideRequestBuilder, otherwise the cast here throws.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone()
    {
        return (GlideRequestBuilder<TranscodeType>)super.clone();
    }
}
