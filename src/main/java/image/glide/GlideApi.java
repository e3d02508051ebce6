package image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The global Glide accessor.
 */
public final class GlideApi
{
    /**
     * Returns the associated request manager of the given context.
     */
    public static GlideRequestManager requestsFor(Context context)
    {
        // The cast requires the Glide setup to create GlideRequestManager instances; any other
        // manager type throws ClassCastException.
        return (GlideRequestManager)Glide.with(context);
    }
}
