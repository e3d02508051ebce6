package de.ralnotor.libap.ui.components.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import image.glide.GlideApi;

/**
 * An image view that shows an image loaded from a URL.
 */
public class LAPWebImageView extends ImageView {

    public LAPWebImageView(Context context) {
        super(context);
    }

    public LAPWebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(Context context, String url) {
        loadImage(context, url, null);
    }

    /**
     * Shows the placeholder until the image is loaded, and keeps it when the URL is null or fails.
     */
    public void loadImage(Context context, String url, Drawable placeholder) {
        GlideApi.requestsFor(context).load(url).placeholder(placeholder).into(this);
    }
}
