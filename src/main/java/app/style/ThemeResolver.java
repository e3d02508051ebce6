package app.style;

import android.content.Context;

/**
 * Resolves the theme resource the application uses.
 */
public final class ThemeResolver
{
    private ThemeResolver()
    {
    }

    /**
     * Returns the theme resource to use for the given one; the app has a single theme, so it is
     * returned unchanged.
     */
    public static int resolve(Context context, int themeResource)
    {
        return themeResource;
    }
}
