/*
 * Declares the concrete component classes an application variant plugs in, as abstract getters
 * that each return a Class whose upper bound names the base type callers expect.
 * BaseApplication.getConfig gets one subclass instance through createConfig on first use and
 * caches it, so lookups go through that single object.
 */
package app.base;

import app.datasource.ReminderJobService;
import app.calendar.AbstractSectionActivity;
import app.calendar.DefaultFragment;
import app.laps.ui.BaseLapEntryActivity;
import app.laps.ui.BaseLapClassificationActivity;
import app.ui.MainNavActivity;
import norveren.BaseNavActivity;
import app.ui2.BaseItemListActivity;
import app.webview.BaseTitleActivity;
import app.webview.BaseWebActivity;

import android.app.Activity;
import norveren.FragmentHostActivity;

import de.ralnotor.libap.ui.base.activity.BaseActivity;

public abstract class AppComponentConfig
{
    public abstract Class<? extends BaseLapEntryActivity> getClassificationEntryHostType();
    public abstract Class<? extends BaseLapClassificationActivity> getClassificationHostType();
    public abstract Class<? extends DefaultFragment> getEventDetailHostType();
    public abstract Class<? extends AbstractSectionActivity> getSectionHostType();
    /**
     * This getter and the start, fragment start and service link getters all share the
     * BaseActivity bound, so one class may fill several of these roles.
     */
    public abstract Class<? extends BaseActivity> getDevelopmentActivityClass();
    public abstract Class<? extends BaseNavActivity> getHomeActivityClass();
    public abstract Class<? extends BaseActivity> getServiceLinkActivityClass();
    public abstract Class<? extends BaseItemListActivity> getItemListHostType();
    /**
     * Shares the FragmentHostActivity bound with getDefaultHostType, so both may return the same
     * host class.
     */
    public abstract Class<? extends FragmentHostActivity> getLocationsHostType();
    public abstract Class<? extends ReminderJobService> getJobServiceClass();
    public abstract Class<? extends BaseWebActivity> getSettingsHostType();
    /**
     * This getter and the notification, barcode scanner, reminder status and maintenance getters
     * are bounded only by Activity, so any activity type fits.
     */
    public abstract Class<? extends Activity> getAboutActivityClass();
    public abstract Class<? extends BaseTitleActivity> getWebHostType();
    public abstract Class<? extends MainNavActivity> getMainActivityClass();
    public abstract Class<? extends BaseActivity> getStartActivityClass();
    public abstract Class<? extends BaseActivity> getFragmentStartActivityClass();
    public abstract Class<? extends FragmentHostActivity> getDefaultHostType();
    public abstract Class<? extends Activity> getNotificationActivityClass();
    public abstract Class<? extends Activity> getBarcodeScannerActivityClass();
    public abstract Class<? extends Activity> getReminderStatusActivity();
    public abstract Class<? extends Activity> getMaintenanceActivity();
}
