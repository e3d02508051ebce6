package app.base;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.core.AppState;
import app.core.BroadcastAction;
import app.core.EventLog;
import app.core.Logger;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import app.diagnostics.DiagnosticsReport;
import app.net.NetworkScheduler;
import app.net.UpdateManager;
import app.style.ThemeResolver;
import app.text.TextSanitizer;

/**
 * Basic application setup and often needed values.
 * 
 * <p>Application specific settings is done by the {@link #createConfig()} method.
 * 
 * <p>An easy way to access an instance of this class is provided by the static method
 * {@link #getApp(Context)}.
 * 
 * <p>The <code>xxhdpi-hdpi</code> flags indicate that the screen has at least the
 * required dpi values. That means a device with hdpi returns only <code>true</code> for
 * {@link #isHdpi()} while a device with xxhdpi returns <code>true</code> for all hdpi
 * flags.
 * 
 * <p>The label (aka. title) of the application is provided by {@link #getAppLabel()}
 * and {@link #getSanitizedLabel()}. The first function returns the raw application
 * label while the second function returns the sanitized version.
 * 
 * <p>The current version name and code is given by {@link #getVersionName()} and
 * {@link #getVersionCode()}.
 */
public abstract class BaseApplication extends Application
{
    /**
     * Static and written once in initAppInfo, so these flags read false until onCreate has run.
     */
    private static boolean hdpi;
    private static boolean xhdpi;
    private static boolean xxhdpi;
    private static boolean xxxhdpi;
    
    private AppComponentConfig config;
    private UpdateManager component;
    private BroadcastAction.ActionReceiver configListener;
    
    private String appLabel = "";
    private String sanitizedLabel = "";
    
    private String versionName = "";
    private String versionCode = "";


    /**
     * Returns the application instance of the given context.
     */
    public static BaseApplication getApp(Context context)
    {
        // Throws ClassCastException if the application context is not a BaseApplication subclass.
        return (BaseApplication)context.getApplicationContext();
    }

    /**
     * Returns whether the current build is a debug build.
     */
    public static boolean isDebugBuild()
    {
        return false;
    }

    /**
     * Returns whether the current build is a development build.
     */
    public static boolean isDevBuild()
    {
        return false;
    }
    
    /**
     * Returns whether the dpi is at least hdpi.
     */
    public static boolean isHdpi()
    {
        return hdpi;
    }
    
    /**
     * Returns whether the given configuration represent the night mode.
     */
    public static boolean isNightConfiguration(Configuration config)
    {
        return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
    
    /**
     * Returns whether the dpi is at least xhdpi.
     */
    public static boolean isXhdpi()
    {
        return xhdpi;
    }
    
    /**
     * Query if the dpi is at least xxhdpi.
     */
    public static boolean isXxhdpi()
    {
        return xxhdpi;
    }
    
    
    private void handleConfigChange()
    {
        UpdateManager component = getComponent();
        
        // Config changes are ignored entirely while the data source is disabled.
        if(component.getDataSource().isDisabled())
        {
            return;
        }
        
        if(component.getStore().isGcmEnabled())
        {
            NetworkScheduler.enable(this);
        }
        else
        {
            NetworkScheduler.disable(this);
        }
    }
    
    private void initAppInfo()
    {
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            
            this.versionName = pi.versionName;
            // versionCode is kept as a string; the fallback below uses "X0" and "0" when the own
            // package lookup fails.
            this.versionCode = "" + pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            this.versionName = "X0";
            this.versionCode = "0";
        }
        
        // Assumes the label is a string resource; a label given only as literal text has labelRes
        // 0 and this lookup fails.
        this.appLabel = getString(getApplicationInfo().labelRes);
        this.sanitizedLabel = TextSanitizer.sanitize(appLabel);
        
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        int dpi = metrics.densityDpi;
        
        // Thresholds are cumulative, so a 480 dpi screen sets hdpi, xhdpi and xxhdpi together but
        // not xxxhdpi.
        BaseApplication.hdpi = dpi >= 240;
        BaseApplication.xhdpi = dpi >= 320;
        BaseApplication.xxhdpi = dpi >= 480;
        BaseApplication.xxxhdpi = dpi >= 640;
    }
    
    /**
     * Tries to open the system battery optimization settings activity.
     */
    public static boolean openBatterySettings(Activity activity)
    {
        try
        {
            // Some devices ship without this settings screen, so the missing activity case is
            // logged and reported as false.
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            return true;
        }
        catch(ActivityNotFoundException e)
        {
            Logger.logThrowable(e);
        }
        
        return false;
    }

    
    /**
     * Returns a new configuration for this application.
     */
    protected abstract AppComponentConfig createConfig();
    
    /**
     * Returns the general application settings.
     */
    public final AppComponentConfig getConfig()
    {
        // Created lazily on first access and cached for the life of the application.
        if(config == null)
        {
            config = createConfig();
        }
        
        return config;
    }

    /**
     * Returns the currently used {@link UpdateManager}.
     */
    public final UpdateManager getComponent()
    {
        return component;
    }
    
    /**
     * Returns the currently used theme resource.
     */
    public final int getThemeId()
    {
        // The subclass resource is passed through ThemeResolver, so the returned id may differ
        // from getThemeResource.
        return ThemeResolver.resolve(this, getThemeResource());
    }
    
    /**
     * Returns the currently used theme resource.
     */
    protected abstract int getThemeResource();

    /**
     * Returns the id of the current flavor.
     */
    public abstract int getFlavorId();
    
    
    /**
     * Returns the raw application label (aka. application name).
     */
    public final String getAppLabel()
    {
        return appLabel;
    }
    
    /**
     * Returns the sanitized application label.
     */
    public final String getSanitizedLabel()
    {
        return sanitizedLabel;
    }
    
    /**
     * Returns the name of the current application version.
     */
    public final String getVersionName()
    {
        return versionName;
    }
    
    /**
     * Returns the code of the current application version.
     */
    public final String getVersionCode()
    {
        return versionCode;
    }

    
    @Override
    public final void onCreate()
    {
        super.onCreate();
        
        EventLog.record(this, EventLog.EventType.APP_LAUNCH);
        
        // Must run before the version check below, which compares against the versionName filled
        // in here.
        initAppInfo();
        ServerUrls.initialize(this);
        
        // The system log is cleared only when the stored version differs from the current one.
        if(AppState.onVersionChanged(this, versionName))
        {
            DiagnosticsReport.clearSyslog(this);
        }
        
        // The listener can fire handleConfigChange before component is assigned below; a broadcast
        // arriving in that window would see a null component.
        configListener = BroadcastAction.CONFIG_CHANGED.register(this, new BroadcastAction.ActionReceiver()
        {
            @Override
            public void handleIntent(Intent intent)
            {
            	handleConfigChange();
            }
        });
        
        // getComponent returns null until this line runs.
        this.component = UpdateManager.create(this);
        DataSourceUpdater.dispatchUpdate(this, DataSourceUpdater.UpdateReason.APPLICATION_LAUNCH);
    }
    
    @Override
    public final void onTerminate()
    {
        super.onTerminate();
        
        // onTerminate is only invoked on emulators, so this unregistration does not run on
        // production devices.
        BroadcastAction.unregister(this, configListener);
        configListener = null;
        
        EventLog.record(this, EventLog.EventType.APP_TERMINATE);
    }

    /**
     * Returns whether the app is currently in night mode.
     */
    public boolean isNightMode()
    {
        Resources res = getApplicationContext().getResources();
        
        return isNightConfiguration(res.getConfiguration());
    }
}
