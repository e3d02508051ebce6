package app.base;

import app.datasource.ReminderJobService;
import app.calendar.AbstractScreenFragment;
import app.calendar.DefaultFragment;
import app.laps.ui.LapBaseFragment;
import app.laps.ui.LapBaseListFragment;
import app.main.MainComponent;
import app.ui.ListAdapter;
import app.ui2.BaseFragment;
import app.webview.BaseTitleActivity;
import app.webview.StorageBase;

import app.widget.BaseDialog;
import app.widget.CustomView;

import de.ralnotor.libap.ui.base.activity.BaseActivity;

import app.screen.ScreenFragment;
import app.screen.TaskRunner;

import app.selection.SelectionListener;

import app.format.FormatterBase;
import app.format.ParserBase;

import app.tracking.TrackerBase;

import app.repository.Repository;

/**
 * Each subclass supplies the concrete class used for every role; all getters are abstract and none
 * has a default.
 */
public abstract class AppComponentConfig
{
    public abstract Class<? extends MainComponent> getMainComponentType();
    public abstract Class<? extends Repository> getRepositoryType();
    public abstract Class<? extends LapBaseFragment> getProviderType();
    public abstract Class<? extends LapBaseListFragment> getServiceType();
    public abstract Class<? extends DefaultFragment> getReceiverType();
    public abstract Class<? extends AbstractScreenFragment> getModelType();
    public abstract Class<? extends BaseDialog> getDialogType();
    public abstract Class<? extends BaseActivity> getActivityType();
    public abstract Class<? extends ScreenFragment> getFragmentType();
    public abstract Class<? extends ListAdapter> getAdapterType();
    public abstract Class<? extends CustomView> getViewType();
    public abstract Class<? extends BaseFragment> getLoaderType();
    public abstract Class<? extends TaskRunner> getTaskType();
    public abstract Class<? extends SelectionListener> getListenerType();
    public abstract Class<? extends ReminderJobService> getHelperType();
    public abstract Class<? extends ParserBase> getParserType();
    public abstract Class<? extends FormatterBase> getFormatterType();
    public abstract Class<? extends StorageBase> getStorageType();
    public abstract Class<? extends TrackerBase> getTrackerType();
    public abstract Class<? extends BaseTitleActivity> getHandlerType();
}
