package imageutil;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Drawables made in code.
 */
public final class ImageUtil {

    /**
     * A filled circle of the colour; it takes the size of the view that shows it.
     */
    public static Drawable createColorDrawable(final int color) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
