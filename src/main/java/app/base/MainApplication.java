package app.base;

import app.R;

/**
 * The application the manifest names: the app's own configuration, theme and logo.
 */
public final class MainApplication extends BaseApplication
{
    @Override
    protected AppComponentConfig createConfig()
    {
        return new MainComponentConfig();
    }

    @Override
    protected int getThemeResource()
    {
        return R.style.AppTheme;
    }

    /**
     * The flavor is shown by its logo, so its id is the logo's drawable.
     */
    @Override
    public int getFlavorId()
    {
        return R.drawable.logo;
    }
}
