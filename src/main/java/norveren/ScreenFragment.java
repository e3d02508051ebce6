/*
 * Base for detail screens that appear in the master-detail pane, in a dialog stack or on their
 * own. onCreate reads the detail key, title and no-title flag from the arguments and keeps a
 * generated container id across recreation. onCreateView inflates a layout with a content
 * container renamed to that id, an optional title view and an optional floating button, then
 * applies colours from the app config. Title and button stay visible only in dual-pane mode.
 * Colours are reapplied on every CONFIG_CHANGED broadcast through a receiver registered in
 * onAttach and removed in onDetach. Subclasses put their content into the container through
 * replaceDetailFragment or addDetailFragment.
 */
package norveren;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.R;
import app.list.BaseFragment;
import app.model.AppConfig;
import app.util.DisplayUtils;
import imageutil.ColorUtils;

/**
 * This base class provides some convenience methods to simplify detail fragment management. It is
 * usable in dialogs or in stacks/lists, being sensitive to global configuration changes and can
 * add a generic fab button.
 *
 * In order to make it able to display if embedded in a dialog, it uses a specific layout with
 * just a container and an optional title layout.
 *
 * It also provides some mechanisms to avoid reloading the same detail to the host navigator.
 */
public abstract class ScreenFragment extends BaseFragment {
    /**
     * Identifies the shown item; matchesDetailKey compares it so the same detail is not pushed
     * twice.
     */
    private String detailKey;

    private String detailTitle;
    private boolean noDetailTitle;

    private View rootView;
    /**
     * Set from the hosting MasterDetailActivity in onAttach and onActivityCreated; under any other
     * activity it stays false, which hides the title and the button.
     */
    private boolean dualPane;
    /**
     * Replaces the layout id of the content container and is kept in the saved state, so restored
     * child fragments find their container again.
     */
    private int containerId;
    private TextView titleView;
    private FloatingActionButton fab;

    @Nullable
    private BroadcastAction.ActionReceiver configListener;

    /**
     * Holds the enabled state requested before the button exists; onCreateView applies it.
     */
    private boolean fabEnabled;

    /**
     * Reads the day or night palette from the app config. In dual-pane mode the button is tinted
     * with the base colour and its icon filtered with the foreground colour; otherwise the button
     * and title are hidden. The root view always gets the content background colour.
     */
    private void applyColors() {
        BaseApplication app = BaseApplication.getApp(getContext());

        AppConfig appConfig = app.getComponent().getStore();
        boolean isNight = app.isNightMode();

        int baseColor = appConfig.getBaseColor(isNight);
        int foregroundColor = appConfig.getForegroundColor(isNight);

        ColorStateList backgroundColor = ColorStateList.valueOf(baseColor);

        if (fab != null) {
            if (dualPane) {
                fab.setBackgroundTintList(backgroundColor);
                fab.getDrawable().setColorFilter(foregroundColor, PorterDuff.Mode.SRC_ATOP);
            }
            else {
                fab.setVisibility(View.GONE);
            }
        }

        int contentBackgroundColor = appConfig.getContentBackgroundColor(isNight);

        if (titleView != null) {
            if (dualPane) {
                int baseEndColor = appConfig.getBaseEndColor(isNight);
                // The title colour is chosen by ColorUtils.pickHigherContrast from the base-end
                // and foreground colours against the content background.
                int titleColor = ColorUtils.pickHigherContrast(baseEndColor, foregroundColor, contentBackgroundColor);

                titleView.setTextColor(titleColor);
            }
            else {
                titleView.setVisibility(View.GONE);
            }
        }

        if (rootView != null) {
            rootView.setBackgroundColor(contentBackgroundColor);
        }
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }

        // Clearing the reference after hiding makes later updateTitle and applyColors calls skip
        // the title, so it stays hidden for this view.
        if (hasNoDetailTitle()) {
            titleView.setVisibility(View.GONE);
            titleView = null;
        }
        else if (getArguments() != null) {
            titleView.setText(detailTitle);
        }
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            detailKey = getArguments().getString("lap_detail_key_key", null);

            detailTitle = getArguments().getString("lap_detail_title");
            noDetailTitle = getArguments().getBoolean("lap_should_not_have_detail_title");
        }

        // A fresh id on first creation, the saved one after recreation; the fallback is the
        // field's current value, 0 on a new instance.
        containerId = savedInstanceState == null ? DisplayUtils.generateId("detail container") : savedInstanceState.getInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the same container id.
        outState.putInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        rootView = view;

        {
            View containerRoot = view.findViewById(R.id.container_root);
            // Must happen before any child transaction targets containerId, or those transactions
            // would not find their container.
            containerRoot.setId(containerId);
        }

        {
            titleView = view.findViewById(R.id.detail_title);
            updateTitle();
        }

        {
            // A subclass opts in by returning a positive resource id from getFabIconRes; the
            // default 0 leaves the button as the layout defines it.
            if (getFabIconRes() > 0) {
                fab = view.findViewById(R.id.fab);
                if (fab != null) {
                    fab.setVisibility(View.VISIBLE);
                    fab.setEnabled(fabEnabled);
                    fab.setImageResource(getFabIconRes());
                    fab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onFabClick();
                        }
                    });
                }
            }
        }

        // Runs after the title and button are set up, because it may hide both of them.
        applyColors();

        return view;
    }

    @CallSuper
    @Override
    public void onDetach() {
        super.onDetach();

        // Pairs with the registration in onAttach; clearing the field lets a later attach register
        // a new receiver.
        BroadcastAction.unregister(getContext(), configListener);
        configListener = null;
    }

    /**
     * Returns true if the arguments carry this screen's detail key.
     */
    protected boolean matchesDetailKey(@Nullable Bundle args) {
        if (getArguments() == null || args == null) {
            return false;
        }

        String detailKey = getDetailKey();

        if (detailKey != null) {
            return detailKey.equals(args.getString("lap_detail_key_key", null));
        }

        return false;
    }

    protected final void finishHost() {
        // Finishes only inside a FragmentHostActivity and does nothing anywhere else.
        if (getActivity() instanceof FragmentHostActivity) {
            getActivity().finish();
        }
    }

    protected int getContainerId() {
        return containerId;
    }

    @Nullable
    protected String getDetailKey() {
        return detailKey;
    }

    /**
     * Subclasses return a positive icon resource id to show the floating button.
     */
    protected int getFabIconRes() {
        return 0;
    }

    protected void onFabClick() {

    }

    public String getDetailTitle() {
        return detailTitle;
    }

    protected final boolean isDualPane() {
        return dualPane;
    }


    protected void replaceDetailFragment(BaseFragment fragment) {
        // replace removes whatever the container already holds, so only one child detail is shown
        // at a time.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    protected void addDetailFragment(BaseFragment fragment, @Nullable String tag) {
        // Also a replace rather than an add; the only difference from replaceDetailFragment is the
        // tag for later lookup.
        getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag).commit();
    }

    protected void refreshColors() {
        applyColors();
    }

    protected final void setFabEnabled(boolean enabled) {
        // Stored before touching the view so that onCreateView can apply it if the button is
        // created later.
        fabEnabled = enabled;
        if (fab != null) {
            fab.setEnabled(enabled);
        }
    }

    public void setDetailTitle(String title) {
        this.detailTitle = title;
        updateTitle();
    }

    protected boolean hasNoDetailTitle() {
        return noDetailTitle;
    }

    /**
     * Subclasses return true when their content shows tabs.
     */
    protected boolean showsTabs() {
        return false;
    }

    @CallSuper
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Checked again here, once the activity is created, in addition to the check in onAttach.
        if (getActivity() instanceof MasterDetailActivity) {
            this.dualPane = ((MasterDetailActivity)getActivity()).hasDetailPane();
        }
    }

    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof MasterDetailActivity) {
            this.dualPane = ((MasterDetailActivity)getActivity()).hasDetailPane();
        }

        // The null check keeps a second attach from registering another receiver while one is
        // still active.
        if (configListener == null) {
            configListener = BroadcastAction.CONFIG_CHANGED.register(context, new BroadcastAction.ActionReceiver() {
                @Override
                public void handleIntent(Intent intent) {
                    refreshColors();
                }
            });
        }
    }
}
