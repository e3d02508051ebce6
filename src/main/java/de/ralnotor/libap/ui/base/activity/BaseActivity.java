/*
 * Base for the app's screens. onCreate is final and runs a fixed sequence: it reads the Up target
 * and title from saved state or the launching intent, then calls initContent so the subclass can
 * set its layout. It then wires the toolbar, applies the configured colors and registers for
 * config-change broadcasts, and finally calls onFinishCreate. Subclasses hook in through
 * initContent, onFinishCreate, applyTheme and onAppConfigChanged. The parent class and title
 * survive recreation through the saved bundle. The resumed flag follows onResume, onPause and
 * onDestroy, and the config receiver lives from onCreate until onDestroy.
 */
package de.ralnotor.libap.ui.base.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.Logger;
import app.R;
import app.model.AppConfig;

import tint.MenuTinter;
import tint.ToolbarTinter;
import back.BackPressDispatcher;
import util.StatusBarHelper;

/**
 * Die Base Activity bietet einige grundlegende und tw. initial sinnvolle Eigenschaften einer Activity. 
 * Um häufig wiederholte Basis-Initalisierungsschritte in Activities zu vermeiden ist es empfehlenswert 
 * immer Methoden in dieser Reihenfolge zu nutzen:
 * <ul>
 *     <li>{@link #initContent(Bundle)}</li>
 *     <li>{@link #onFinishCreate(Bundle)}</li>
 * </ul>
 * <br/>
 * Wenn kein Parent-Activity in den Intent gesetzt wurde, wird auf die default seite verwiesen.
 */
public abstract class BaseActivity
        extends ThemedActivity {

    /**
     * The same key serves as an intent extra and as a saved-state key. A caller can pass the
     * parent class when starting the activity, and the class is kept across recreation.
     */
    private static final String PARENT_ACTIVITY_NAME_KEY = "lap_parent";
    private static final String TITLE_STATE_KEY = "lap_title";

    /**
     * True only between onResume and onPause. ContainerActivity reads it through isForeground before
     * it shows update messages.
     */
    private boolean resumed = false;

    private Class<? extends BaseActivity> parentActivityClass;
    private final BackPressDispatcher backPressHandler = new BackPressDispatcher();
    private BroadcastAction.ActionReceiver configChangedListener;

    @Override
    public AssetManager getAssets() {
        // On API 22 and lower the assets come from the activity's resources rather than from the
        // superclass.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getResources().getAssets();
        } else {
            return super.getAssets();
        }
    }

    /**
     * @return an Handler to set custom callback if back key was pressed
     */
    public BackPressDispatcher getBackPressDispatcher() {
        return backPressHandler;
    }

    /**
     * @return Ziel der Up-Navigation, wenn im Intent keine Parent-Activity gesetzt wurde.
     */
    protected Class<? extends BaseActivity> getDefaultParentClass() {
        // Wenn start Bildschirm und Ansicht mit termine deaktiviert wurde ist, mit dem Fragment als Startbildschirm ist navigation nicht sinvoll
        if (BaseApplication.getApp(this).getComponent().getStore().isStartScreenAndDatesDisabled()) {

            return BaseApplication.getApp(this).getConfig().getFragmentStartActivityClass();
        } else {
            return BaseApplication.getApp(this).getConfig().getStartActivityClass();
        }
    }

    @Override
    public void onBackPressed() {
        // The handler gets the first chance. The default back behaviour runs only when the handler
        // reports that the press was not handled.
        if (!backPressHandler.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View toolbar = getToolbar();
        if (toolbar != null) {
            // The action bar height is read again after each configuration change. It is applied
            // as both the minimum and the fixed height, so the toolbar follows the new value.
            int actionBarHeight = StatusBarHelper.getActionBarHeight(this);
            toolbar.setMinimumHeight(actionBarHeight);
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            // getLayoutParams is used without a null check, so the toolbar must already sit inside
            // a parent layout.
            layoutParams.height = actionBarHeight;
            toolbar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String title;
        if (savedInstanceState == null) {
            // A fresh start reads parent and title from the intent extras. After recreation the
            // saved bundle is used instead, so a title set later through setTitle is kept.
            parentActivityClass = (Class<? extends BaseActivity>) getIntent().getSerializableExtra(PARENT_ACTIVITY_NAME_KEY);
            title = getIntent().getStringExtra(TITLE_STATE_KEY);
        } else {
            parentActivityClass = (Class<? extends BaseActivity>) savedInstanceState.getSerializable(PARENT_ACTIVITY_NAME_KEY);
            title = savedInstanceState.getString(TITLE_STATE_KEY);
        }

        // The default parent is used only when neither source named one. It is skipped when it
        // equals this activity's own class, so a start screen never gets itself as its Up target.
        if (parentActivityClass == null) {
            Class<? extends BaseActivity> parent = getDefaultParentClass();
            // Nicht auf default Inhalt setzen, wenn die Activity die gleiche Ist
            if (parent != getClass()) {
                parentActivityClass = parent;
            }
        }

        if (title != null) {
            setTitle(title);
        }

        // initContent must run before getToolbar, because the toolbar is found by id inside the
        // content the subclass sets there.
        initContent(savedInstanceState);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            //Es ist gut anderung am Titel gleich auch an der Toolbar zu vollziehen
            setSupportActionBar(toolbar);

            // The title may have been set before the toolbar existed, so it is copied onto the
            // toolbar here.
            toolbar.setTitle(getTitle());
        }

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // applyTheme runs after the toolbar is in place, so the toolbar's colors and icon tint
        // reach it.
        applyTheme();

        if (actionBar != null) {
            // Called again after applyTheme, with whether a parent class is known. This matches
            // the condition onOptionsItemSelected checks for the home item.
            actionBar.setDisplayHomeAsUpEnabled(parentActivityClass != null);
        }

        // Every CONFIG_CHANGED broadcast while the activity exists runs onAppConfigChanged. The
        // receiver is kept so that onDestroy can unregister it.
        configChangedListener = BroadcastAction.CONFIG_CHANGED.register(this, new BroadcastAction.ActionReceiver() {
            @Override
            public void handleIntent(Intent intent) {
                onAppConfigChanged();
            }
        });

        // Runs last, so a subclass finds content, toolbar, theme and receiver already set up.
        onFinishCreate(savedInstanceState);
    }

    /**
     * Final and only calls super, so subclasses cannot hook the persistable variant. All setup
     * happens in the one-argument onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        BaseApplication app = BaseApplication.getApp(this);
        int color = app.getComponent().getStore().getForegroundColor(app.isNightMode());
        // Menu icons get the same foreground color as the toolbar, chosen for the current day or
        // night mode.
        MenuTinter.forMenu(menu).setIconColor(color).apply(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resumed = false;
        // Unregisters the receiver from onCreate and drops the reference.
        BroadcastAction.unregister(this, configChangedListener);
        configChangedListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation happens only when a parent is known. Otherwise the home item falls through
        // to the default handling.
        if (item.getItemId() == android.R.id.home && parentActivityClass != null) {
            Intent intent = new Intent(this, parentActivityClass);
            // CLEAR_TOP together with SINGLE_TOP brings an existing parent instance forward and
            // removes the screens above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            NavUtils.navigateUpTo(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null parent is saved as null. On restore, onCreate then works out the default parent
        // again.
        outState.putSerializable(PARENT_ACTIVITY_NAME_KEY, parentActivityClass);
        // getTitle can return null. In that case no title is saved and a restored activity keeps
        // its default title.
        if (getTitle() != null) {
            outState.putString(TITLE_STATE_KEY, getTitle().toString());
        }
    }

    /**
     * Nutzer indem Sie die Toolbar mit den ID res.id.toolbar erstellen
     * Returns the current active toolbar.
     *
     * @return the toolbar if setup {@code null} otherwise
     */
    @Nullable
    protected Toolbar getToolbar() {
        // Returns null when the current content has no view with this id, which is why every
        // caller checks for null.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * @return true if activity currently resumed
     */
    protected boolean isForeground() {
        return resumed;
    }

    /**
     * Callback if the app config was changed, allows subclass to modify content
     */
    protected void onAppConfigChanged() {
        // The default reaction re-applies the colors. An override that skips super keeps the old
        // colors.
        applyTheme();
    }

    protected void onFinishCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Populate base content (call setContentView etc.)
     */
    protected void initContent(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Apply configured colors to toolbar, collapsing toolbar and task description.
     */
    protected void applyTheme() {
        BaseApplication app = BaseApplication.getApp(this);
        AppConfig config = app.getComponent().getStore();
        boolean night = app.isNightMode();
        // Both colors depend on night mode, so a switch between modes needs another call to this
        // method.
        int baseColor = config.getBaseColor(night);
        int foregroundColor = config.getForegroundColor(night);

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setBackgroundColor(baseColor);
            toolbar.setTitleTextColor(foregroundColor);
            toolbar.setSubtitleTextColor(foregroundColor);
        }
        tintToolbarIcons();

        // The collapsing toolbar is optional. Its scrim uses the base color, so the collapsed bar
        // matches the plain toolbar.
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        if (collapsingToolbar != null) {
            collapsingToolbar.setBackgroundColor(baseColor);
            collapsingToolbar.setContentScrimColor(baseColor);
            collapsingToolbar.setCollapsedTitleTextColor(foregroundColor);
            collapsingToolbar.setExpandedTitleColor(foregroundColor);
        }

        // Colors this task's entry in the recents list with the base color. No label or icon is
        // passed.
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, baseColor);
        setTaskDescription(taskDescription);
    }

    protected void openExternal(String url) {
        try {
            // Only a missing handler app is caught and logged. Any other exception from
            // startActivity reaches the caller.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.logThrowable(ex);
        }
    }

    /**
     * Set the color of all icons in the toolbar
     */
    public void tintToolbarIcons() {
        BaseApplication app = BaseApplication.getApp(this);
        // The color is looked up on each call, so it follows the current config and night mode.
        int color = app.getComponent().getStore().getForegroundColor(app.isNightMode());
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            ToolbarTinter.tint(toolbar, color);
        }
    }
}
