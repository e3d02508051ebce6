package util;

import android.content.Context;
import android.util.TypedValue;

public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * @return the theme's action bar height in pixels, 0 if the theme has none
     */
    public static int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(androidx.appcompat.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }
}
