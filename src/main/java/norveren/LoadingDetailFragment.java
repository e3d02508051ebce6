/*
 * Adds a loading overlay to ScreenFragment. When needsLoading returns true, onViewCreated adds a
 * LoadingFragment tagged "lap_loading_fragment" to the content container. Subclasses then show,
 * hide and update it through setLoadingVisible and setLoadProgress. The last requested
 * visibility is kept and reapplied on every resume. onCreate also looks up the detail key as a
 * navigation node and keeps it when it is a MenuItem2, available through getMenuItem.
 */
package norveren;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseApplication;
import app.list.LoadingFragment;
import app.model.NavNode;
import app.navigation.MenuItem2;

/**
 * A ScreenFragment that can show a loading fragment in its container and looks up the
 * navigation page matching its detail key.
 */
public abstract class LoadingDetailFragment extends ScreenFragment {
    private MenuItem2 menuItem;
    /**
     * Starts true, so a new overlay is shown on first resume unless a subclass hid it earlier.
     */
    private boolean loadingShown = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String key = getDetailKey();

        BaseApplication app = BaseApplication.getApp(getContext());
        // getMenuItem stays null when no node matches the key or the node is not a MenuItem2.
        NavNode node = app.getComponent().findItem(key);

        if (node instanceof MenuItem2) {
            menuItem = (MenuItem2) node;
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the visibility requested while the fragment was paused or before its view
        // existed.
        setLoadingVisible(loadingShown);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After a restore the overlay is recreated with the other children, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            if (needsLoading()) {
                getChildFragmentManager().beginTransaction().add(getContainerId(), new RetryLoadingFragment(), "lap_loading_fragment").commit();
            }
        }
    }

    protected boolean needsLoading() {
        return false;
    }

    protected final MenuItem2 getMenuItem() {
        return menuItem;
    }

    protected void setLoadingVisible(boolean isVisible) {
        // Recorded even when no overlay exists yet, so onResume can apply the state later.
        loadingShown = isVisible;
        Fragment fragment = getChildFragmentManager().findFragmentByTag("lap_loading_fragment");
        if (fragment instanceof LoadingFragment) {
            LoadingFragment loadingFragment = (LoadingFragment) fragment;

            FragmentTransaction transaction = isVisible
                    ? getChildFragmentManager().beginTransaction().show(loadingFragment)
                    : getChildFragmentManager().beginTransaction().hide(loadingFragment);

            transaction.commit();
        }
    }

    /**
     * Shows the overlay with its error view; its retry button calls onRetry.
     */
    protected void showLoadError() {
        setLoadingVisible(true);
        Fragment fragment = getChildFragmentManager().findFragmentByTag("lap_loading_fragment");
        if (fragment instanceof LoadingFragment) {
            ((LoadingFragment) fragment).setLoadingState(false, true);
        }
    }

    /**
     * Called when the overlay's retry button is pressed; subclasses load again.
     */
    protected void onRetry() {
    }

    protected void setLoadProgress(int progress) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("lap_loading_fragment");
        // Does nothing when no overlay was added.
        if (fragment instanceof LoadingFragment) {
            LoadingFragment loadingFragment = (LoadingFragment) fragment;
            loadingFragment.setProgress(progress);
        }
    }

    /**
     * The overlay: its retry shows the progress again and goes to the screen that shows it.
     */
    public static class RetryLoadingFragment extends LoadingFragment {
        @Override
        protected void onRetry() {
            setLoadingState(true, false);
            ((LoadingDetailFragment) getParentFragment()).onRetry();
        }
    }
}
