package app.tint;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.ColorUtils;

/**
 * Tints the text, hint and icons of a SearchView with one color.
 */
public final class SearchViewTint {

    private static final int[] ICON_IDS = {
            androidx.appcompat.R.id.search_button,
            androidx.appcompat.R.id.search_mag_icon,
            androidx.appcompat.R.id.search_close_btn,
            androidx.appcompat.R.id.search_go_btn,
            androidx.appcompat.R.id.search_voice_btn
    };

    private SearchViewTint() {
    }

    public static void apply(int color, SearchView searchView) {
        TextView text = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (text != null) {
            text.setTextColor(color);
            // the hint is a lighter shade of the same color
            text.setHintTextColor(ColorUtils.setAlphaComponent(color, 0x99));
        }
        for (int id : ICON_IDS) {
            ImageView icon = searchView.findViewById(id);
            if (icon != null) {
                icon.setColorFilter(color);
            }
        }
    }
}
