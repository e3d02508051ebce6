package tint;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Tints the icons of a menu's items with one color.
 */
public final class MenuTinter {

    private final Menu menu;
    private int iconColor;

    private MenuTinter(Menu menu) {
        this.menu = menu;
    }

    public static MenuTinter forMenu(Menu menu) {
        return new MenuTinter(menu);
    }

    public MenuTinter setIconColor(int color) {
        iconColor = color;
        return this;
    }

    /**
     * @param activity the activity showing the menu
     */
    public void apply(Activity activity) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate, so icons shared with other menus keep their color
                icon = icon.mutate();
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                item.setIcon(icon);
            }
        }
    }
}
