/*
 * Tints the toolbar's navigation, collapse and overflow icons, and each menu item icon, with a
 * colour filter. Each icon is checked first, so a missing one is skipped. Each tinted drawable is
 * set back on the toolbar or item. Only menu items present at the time of the call are tinted.
 */
package tint;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

/**
 * Tints the icons of a toolbar: navigation, collapse (of an expanded action view), overflow and
 * menu item icons.
 */
public final class ToolbarTinter {

    private ToolbarTinter() {
    }

    public static void tint(Toolbar toolbar, int color) {
        if (toolbar.getNavigationIcon() != null) {
            toolbar.setNavigationIcon(tint(toolbar.getNavigationIcon(), color));
        }
        if (toolbar.getCollapseIcon() != null) {
            toolbar.setCollapseIcon(tint(toolbar.getCollapseIcon(), color));
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.setOverflowIcon(tint(toolbar.getOverflowIcon(), color));
        }
        // Items added to the menu after this call keep their own colours.
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getIcon() != null) {
                item.setIcon(tint(item.getIcon(), color));
            }
        }
    }

    private static Drawable tint(Drawable icon, int color) {
        // mutate() keeps the filter off other users of the same drawable resource.
        Drawable tinted = icon.mutate();
        // SRC_ATOP keeps the icon's alpha shape and fills it with the colour.
        tinted.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return tinted;
    }
}
