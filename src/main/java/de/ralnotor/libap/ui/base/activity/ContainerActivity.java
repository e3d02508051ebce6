/*
 * Extends BaseActivity with a content container for fragments. initContent picks a simple or a
 * full layout and sets up the navigation drawer in the full one. It gives the container a
 * generated id that is kept across recreation, and it listens for container size changes and for
 * data source update broadcasts. showFragment and inflate both target the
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
import app.R;
import app.list.BaseFragment;
import app.model.AppConfig;
import app.net.UpdateManager;
import app.screens.FragmentSetup;

import de.ralnotor.libap.ui.components.image.LAPWebImageView;

import app.util.DisplayUtils;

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

    

    protected void showFragment(BaseFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }

    protected View inflate(int layoutId) {
        // Inflates the layout and attaches it to the container. As with inflate given a parent,
        // the returned view is the container, not the new child.
        ViewGroup container = (ViewGroup) findViewById(containerId);
        return getLayoutInflater().inflate(layoutId, container);
    }

    /**
     * Returning true selects the layout without the navigation container.
     */
    protected boolean isDetailScreen() {
        return false;
    }

    protected boolean isTopLevel() {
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
        containerId = savedInstanceState == null ? DisplayUtils.generateId("container activity") : savedInstanceState.getInt(CONTAINER_ID_STATE_KEY, containerId);

        if (isDetailScreen()) {
            setContentView(R.layout.container_activity_simple);
        } else {
            setContentView(R.layout.container_activity);

            // Fragments im Navigation Drawer erstellen
            View navigationContainerRoot = findViewById(R.id.navigationContainer);
            // Only the full layout gets navigation setup. The enabled flag is passed on rather
            // than used to skip the setup.
            FragmentSetup.setupNavigation(this, isTopLevel(), R.id.navigationContainer, navigationContainerRoot, getSupportFragmentManager());
        }

        //Container um Fragments zu laden (mit ID versehen)
        View container = findViewById(R.id.container);
        // Gives the layout's container view the generated id. From here on
        // findViewById(containerId) finds it, while R.id.container no longer does.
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
                    onSizeChanged(view, width, height);
                }
            }
        });
        // Each finished data source update is passed on to onUpdateChecked for as long as the
        // activity exists.
        dataSourceListener = BroadcastAction.DATASOURCE_UPDATE_COMPLETED.register(this, new BroadcastAction.NotificationReceiver() {
            @Override
            public void onNotification(UpdateManager.UpdateStatus status, String title, String message, boolean showMaintenanceButton) {
                onUpdateChecked(status, title, message, showMaintenanceButton);
            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();

        FrameLayout topLogoFrame = (FrameLayout) findViewById(R.id.topLogoFrame);
        FrameLayout bottomLogoFrame = (FrameLayout) findViewById(R.id.bottomLogoFrame);
        // Logo handling is skipped entirely unless the current layout contains both frames.
        if (topLogoFrame != null && bottomLogoFrame != null) {
            BaseApplication app = BaseApplication.getApp(this);
            AppConfig config = app.getComponent().getStore();
            boolean night = app.isNightMode();

            if (config.hasLogoImage()) {
                // Only the frame chosen by logo position is made visible here. The other frame
                // keeps whatever visibility the layout gives it.
                FrameLayout logoFrame = config.isLogoPositionTop() ? topLogoFrame : bottomLogoFrame;
                logoFrame.setVisibility(View.VISIBLE);
                logoFrame.setBackgroundColor(config.getLogoBackgroundColor(night));

                // The configured height is multiplied by screen density. For example, 48 at
                // density 2.0 gives 96 px.
                final int heightPx = Math.round(config.getLogoHeight() * getResources().getDisplayMetrics().density);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) logoFrame.getLayoutParams();
                params.height = heightPx;
                logoFrame.setLayoutParams(params);

                LAPWebImageView logoImage = new LAPWebImageView(this);
                logoImage.loadImage(this, config.getLogoImage(night));
                logoFrame.addView(logoImage);
            } else {
                topLogoFrame.setVisibility(View.GONE);
                bottomLogoFrame.setVisibility(View.GONE);
            }
        }
    }

    protected View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    /**
     * Called from the layout listener only when width or height changed. The default does nothing.
     */
    protected void onSizeChanged(View view, int width, int height) {

    }

    /**
     * Method is called when the DataSource update was finished
     *
     * @param status             UpdateStatus (if a change was made)
     * @param title              the title of the update's error or warning
     * @param errorMessage       the error or warning message of the update
     * @param maintenance        true if the server reported maintenance
     */
    protected void onUpdateChecked(UpdateManager.UpdateStatus status, String title, String errorMessage, boolean maintenance) {
        // Updates that finish while the activity is paused are not shown. The message text depends
        // on the status.
        if (isForeground()) {
            String message = BaseApplication.getApp(this).getComponent().getMessage(this, status, false);
            Snackbar.make(getContentRoot(), message, Snackbar.LENGTH_SHORT)
                    .show();
        }
    }
}
