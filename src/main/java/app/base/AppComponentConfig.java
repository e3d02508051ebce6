package app.base;

import app.datasource.ReminderJobService;
import app.calendar.AbstractScreenFragment;
import app.calendar.DefaultFragment;
import app.laps.ui.LapBaseFragment;
import app.laps.ui.LapBaseListFragment;
import app.ui.MainNavActivity;
import norveren.BaseNavActivity;
import app.ui2.BaseFragment;
import app.webview.BaseTitleActivity;
import app.webview.BaseWebActivity;

import android.app.Activity;
import norveren.FragmentHostActivity;

import de.ralnotor.libap.ui.base.activity.BaseActivity;

/**
 * Each subclass supplies the concrete class used for every role; all getters are abstract and none
 * has a default.
 */
public abstract class AppComponentConfig
{
    public abstract Class<? extends LapBaseFragment> getProviderType();
    public abstract Class<? extends LapBaseListFragment> getServiceType();
    public abstract Class<? extends DefaultFragment> getReceiverType();
    public abstract Class<? extends AbstractScreenFragment> getModelType();
    public abstract Class<? extends BaseActivity> getDialogType();
    public abstract Class<? extends BaseNavActivity> getAdapterType();
    public abstract Class<? extends BaseActivity> getViewType();
    public abstract Class<? extends BaseFragment> getLoaderType();
    public abstract Class<? extends FragmentHostActivity> getListenerType();
    public abstract Class<? extends ReminderJobService> getJobServiceClass();
    public abstract Class<? extends BaseWebActivity> getStorageType();
    public abstract Class<? extends Activity> getTrackerType();
    public abstract Class<? extends BaseTitleActivity> getHandlerType();
    public abstract Class<? extends MainNavActivity> getMainActivityClass();
    public abstract Class<? extends BaseActivity> getStartActivityClass();
    public abstract Class<? extends BaseActivity> getFragmentStartActivityClass();
    public abstract Class<? extends FragmentHostActivity> getDefaultHostType();
    public abstract Class<? extends Activity> getNotificationActivityClass();
    public abstract Class<? extends Activity> getBarcodeScannerActivityClass();
    public abstract Class<? extends Activity> getReminderStatusActivity();
    public abstract Class<? extends Activity> getMaintenanceActivity();
}
