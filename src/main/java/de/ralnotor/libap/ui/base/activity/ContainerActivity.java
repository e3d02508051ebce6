/*
 * Extends BaseActivity with a content container for fragments. initContent picks a simple or a
 * full layout and sets up the navigation drawer in the full one. It gives the container a
 * generated id that is kept across recreation, and it listens for container size changes and for
 * data source update broadcasts. replaceFragment and inflateIntoContainer both target the
 * generated id, so they work only after initContent has run. applyTheme additionally places the
 * configured logo above or below the content. The update receiver is unregistered in onDestroy.
 */
package de.ralnotor.libap.ui.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.ids.IdRes;
import app.ids.LayoutRes;
import app.list.BaseFragment;
import app.model.AppConfig;
import net.DataSource;
import app.screens.FragmentSetup;

import de.ralnotor.libap.ui.components.image.LAPWebImageView;

import util.DisplayUtils;

/**
 * Activity with a container view for fragments.
 */
public abstract class ContainerActivity
        extends BaseActivity {

    private static final String CONTAINER_ID_STATE_KEY = "CONTAINER_ID_STATE_KEY";

    /**
     * Generated on first creation and restored from saved state, so fragments the system restores
     * find a container with the same id.
     */
    private int containerId;

    private BroadcastAction.ActionReceiver dataSourceListener;

    

    protected void replaceFragment(BaseFragment fragment, String tag) {
        R().l().q(containerId, fragment, tag).g();
    }

    protected View inflateIntoContainer(int layoutId) {
        // Inflates the layout and attaches it to the container. As with inflate given a parent,
        // the returned view is the container, not the new child.
        ViewGroup container = (ViewGroup) findViewById(containerId);
        return getLayoutInflater().inflate(layoutId, container);
    }

    /**
     * Returning true selects the layout without the navigation container.
     */
    protected boolean useSimpleLayout() {
        return false;
    }

    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastAction.unregister(this, dataSourceListener);
        dataSourceListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CONTAINER_ID_STATE_KEY, containerId);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // A fresh start generates a new id. After recreation the saved id is used, falling back to
        // the field's current value, 0 on a new instance, when the key is absent.
        containerId = savedInstanceState == null ? DisplayUtils.generateViewId("container activity") : savedInstanceState.getInt(CONTAINER_ID_STATE_KEY, containerId);

        if (useSimpleLayout()) {
            setContentView(LayoutRes.containerActivitySimple);
        } else {
            setContentView(LayoutRes.containerActivity);

            // Fragments im Navigation Drawer erstellen
            View navigationContainerRoot = findViewById(IdRes.navigationContainer);
            // Only the full layout gets navigation setup. The enabled flag is passed on rather
            // than used to skip the setup.
            FragmentSetup.setupNavigation(this, isNavigationEnabled(), IdRes.navigationContainer, navigationContainerRoot, R());
        }

        //Container um Fragments zu laden (mit ID versehen)
        View container = findViewById(IdRes.container);
        // Gives the layout's container view the generated id. From here on
        // findViewById(containerId) finds it, while IdRes.container no longer does.
        container.setId(containerId);
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                int oldWidth = oldRight - oldLeft;
                int oldHeight = oldBottom - oldTop;

                // Changes that only move the container are ignored. For example, the first layout
                // from 0x0 to 1080x1920 triggers the hook, while a shift of 10 px with the same
                // size does not.
                if (oldWidth != width || oldHeight != height) {
                    onContainerSizeChanged(view, width, height);
                }
            }
        });
        // Each finished data source update is passed on to onDataSourceUpdated for as long as the
        // activity exists.
        dataSourceListener = BroadcastAction.DATASOURCE_UPDATE_COMPLETED.register(this, new BroadcastAction.NotificationReceiver() {
            @Override
            public void onNotification(DataSource.UpdateStatus status, String key, String message, boolean wasUserInteraction) {
                onDataSourceUpdated(status, key, message, wasUserInteraction);
            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        FrameLayout topLogoFrame = (FrameLayout) findViewById(IdRes.topLogoFrame);
        FrameLayout bottomLogoFram = (FrameLayout) findViewById(IdRes.bottomLogoFrame);
        // Logo handling is skipped entirely unless the current layout contains both frames.
        if (topLogoFrame != null && bottomLogoFram != null) {
            BaseApplication app = BaseApplication.getApp(this);
            AppConfig config = app.getComponent().getAppConfig();
            boolean night = app.isNightMode();

            if (config.hasLogoImage()) {
                // Only the frame chosen by logo position is made visible here. The other frame
                // keeps whatever visibility the layout gives it.
                FrameLayout logoFrame = config.isLogoPositionTop() ? topLogoFrame : bottomLogoFram;
                logoFrame.setVisibility(View.VISIBLE);
                logoFrame.setBackgroundColor(config.getLogoBackgroundColor(night));

                // The configured height is multiplied by screen density. For example, 48 at
                // density 2.0 gives 96 px.
                final int heightPx = Math.round(config.getLogoHeight() * getResources().getDisplayMetrics().density);
                AppBarLayout.e_2 params = (AppBarLayout.e_2) logoFrame.getLayoutParams();
                params.height = heightPx;
                logoFrame.setLayoutParams(params);

                LAPWebImageView logoImage = new LAPWebImageView(this);
                logoImage.loadImage(this, config.getLogoImage(night));
                logoFrame.addView(logoImage);
            } else {
                topLogoFrame.setVisibility(View.GONE);
                bottomLogoFram.setVisibility(View.GONE);
            }
        }
    }

    protected View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    /**
     * Called from the layout listener only when width or height changed. The default does nothing.
     */
    protected void onContainerSizeChanged(View view, int width, int height) {

    }

    /**
     * Method is called when the DataSource update was finished
     *
     * @param status             UpdateStatus (if a change was made)
     * @param appId              for which id the update
     * @param errorMessage       the error or warning message of the update
     * @param wasUserInteraction indicate if the update was wanted by the user (e.g. pull down refresh )
     */
    protected void onDataSourceUpdated(DataSource.UpdateStatus status, String appId, String errorMessage, boolean wasUserInteraction) {
        // Updates that finish while the activity is paused are not shown. The message text depends
        // on the status and on whether the user started the update.
        if (isResumed()) {
            String message = BaseApplication.getApp(this).getComponent().getUpdateMessage(this, status, wasUserInteraction);
            Snackbar.i0(getContentRoot(), message, Snackbar.LENGTH_SHORT)
                    .W();
        }
    }
}
