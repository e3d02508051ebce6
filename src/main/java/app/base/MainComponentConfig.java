/*
 * Maps each role in the app's component config to a concrete class, so shared code asks the config
 * instead of naming activities, fragments or the job service directly. Several roles share a
 * class: MainActivity is home, main, start and notification activity; SectionActivity is both the
 * section host and the fragment start; MaintenanceActivity is both the service link and the
 * maintenance screen; DefaultFragment is the event detail, locations and default host. Each getter
 * returns a class constant and keeps no state.
 */
package app.base;

import android.app.Activity;

import app.calendar.DefaultFragment;
import app.datasource.MainJobService;
import app.devmenu.MaintenanceActivity;
import app.devmenu.ReminderStatusActivity;
import app.ui.AboutActivity;
import app.ui.BarcodeScannerActivity;
import app.ui.ClassificationActivity;
import app.ui.ClassificationEntryActivity;
import app.ui.DevelopmentActivity;
import app.ui.ItemListActivity;
import app.ui.MainActivity;
import app.ui.SectionActivity;
import app.ui.SettingsActivity;
import app.ui.WebActivity;

import de.ralnotor.libap.ui.base.activity.BaseActivity;

import norveren.FragmentHostActivity;

/**
 * The classes the app uses for its roles. The start activity is the main activity, which also
 * takes the notifications; single screens are shown by their host activities.
 */
public final class MainComponentConfig extends AppComponentConfig
{
    @Override
    public Class<ClassificationEntryActivity> getClassificationEntryHostType()
    {
        return ClassificationEntryActivity.class;
    }

    @Override
    public Class<ClassificationActivity> getClassificationHostType()
    {
        return ClassificationActivity.class;
    }

    @Override
    public Class<DefaultFragment> getEventDetailHostType()
    {
        return DefaultFragment.class;
    }

    @Override
    public Class<SectionActivity> getSectionHostType()
    {
        return SectionActivity.class;
    }

    /**
     * The development role only has to be a subclass of the library's BaseActivity.
     */
    @Override
    public Class<? extends BaseActivity> getDevelopmentActivityClass()
    {
        return DevelopmentActivity.class;
    }

    @Override
    public Class<MainActivity> getHomeActivityClass()
    {
        return MainActivity.class;
    }

    /**
     * The service link opens the same screen that getMaintenanceActivity returns.
     */
    @Override
    public Class<MaintenanceActivity> getServiceLinkActivityClass()
    {
        return MaintenanceActivity.class;
    }

    @Override
    public Class<ItemListActivity> getItemListHostType()
    {
        return ItemListActivity.class;
    }

    /**
     * The locations host is the same class as the event detail host and the default host.
     */
    @Override
    public Class<DefaultFragment> getLocationsHostType()
    {
        return DefaultFragment.class;
    }

    @Override
    public Class<MainJobService> getJobServiceClass()
    {
        return MainJobService.class;
    }

    @Override
    public Class<SettingsActivity> getSettingsHostType()
    {
        return SettingsActivity.class;
    }

    @Override
    public Class<AboutActivity> getAboutActivityClass()
    {
        return AboutActivity.class;
    }

    @Override
    public Class<WebActivity> getWebHostType()
    {
        return WebActivity.class;
    }

    @Override
    public Class<MainActivity> getMainActivityClass()
    {
        return MainActivity.class;
    }

    @Override
    public Class<MainActivity> getStartActivityClass()
    {
        return MainActivity.class;
    }

    @Override
    public Class<SectionActivity> getFragmentStartActivityClass()
    {
        return SectionActivity.class;
    }

    /**
     * The return type requires a FragmentHostActivity subclass, so DefaultFragment must be one for
     * this to compile.
     */
    @Override
    public Class<? extends FragmentHostActivity> getDefaultHostType()
    {
        return DefaultFragment.class;
    }

    @Override
    public Class<MainActivity> getNotificationActivityClass()
    {
        return MainActivity.class;
    }

    /**
     * The scanner and reminder status roles are typed only as Activity, so any activity can fill
     * them.
     */
    @Override
    public Class<? extends Activity> getBarcodeScannerActivityClass()
    {
        return BarcodeScannerActivity.class;
    }

    @Override
    public Class<? extends Activity> getReminderStatusActivity()
    {
        return ReminderStatusActivity.class;
    }

    @Override
    public Class<MaintenanceActivity> getMaintenanceActivity()
    {
        return MaintenanceActivity.class;
    }
}
