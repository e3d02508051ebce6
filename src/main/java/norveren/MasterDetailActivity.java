/*
 * Hosts a master list and, when the inflated layout has a detail container, a detail pane beside
 * it. setupContent places the master fragment under "lap_master" and, in two-pane layouts, a
 * MasterStackFragment under "lap_master_stack" that receives details. openScreen sends reusable
 * screens either into that stack through showDetail or, when the descriptor is finished, into a
 * FragmentHost dialog; all other screens go to the base activity. Stack changes come back through
 * onStackChanged: the master stack toggles a "detail up" menu item, and the dialog stack updates
 * the dialog title. Argument keys here must match the keys read by ScreenFragment and
 * FragmentHost.
 */
package norveren;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.Logger;
import app.R;
import app.list.BaseFragment;
import app.list.ListScreenFragment;
import app.ui.StackNavFragment;
import app.util.DisplayUtils;
import app.webview.WebViewFragment;

/**
 * This activity shows a master fragment and, if the layout has a detail pane, a detail stack
 * next to it. Screens flagged for it are shown in a dialog instead.
 *
 * Note that the activity handles the master stack and the detail stack and glues them together.
 */
public abstract class MasterDetailActivity<E> extends BaseNavActivity
        implements StackNavFragment.StackHost, WebViewFragment.TitleListener {
    /**
     * Static, so every instance and the menu handler use the same id.
     */
    private static final int detailUpMenuId = DisplayUtils.generateId("menu item detail up");

    private boolean detailHidden;
    /**
     * True while the detail stack holds more than one entry; saved across recreation.
     */
    private boolean detailUpVisible;

    private boolean hasDetailPane;

    /**
     * Collects the key, the descriptor's arguments and the title into one bundle. The descriptor
     * adds its arguments before the title, so a "lap_detail_title" it sets is overwritten when a
     * title is passed. The no-title flag is added here only when the sender sits inside a dialog;
     * a null sender never gets it.
     */
    private Bundle createArgs(Fragment sender, @Nullable String detailKey, @Nullable String title, ScreenDescriptor descriptor) {
        Bundle args = new Bundle();

        if (detailKey != null) {
            args.putString("lap_detail_key_key", detailKey);
        }

        if (descriptor != null) {
            descriptor.addArguments(args);
        }

        if (title != null) {
            args.putString("lap_detail_title", title);
        }

        // details inside a dialog don't show their own title
        if (FragmentHost.isInsideDialog(sender)) {
            args.putBoolean("lap_should_not_have_detail_title", true);
        }

        return args;
    }

    private @Nullable MasterStackFragment findMasterStack(@Nullable Fragment fragment) {
        // A sender that already sits inside a detail stack, such as the one in a dialog, pushes
        // onto that stack; otherwise the pane's stack is looked up by tag.
        if (hasDetailPane() && fragment != null) {
            MasterStackFragment master = findMasterStackRecursive(fragment);

            if (master != null) {
                return master;
            }
        }

        // Can be null in single-pane layouts, where no stack is added.
        return (MasterStackFragment) getSupportFragmentManager().findFragmentByTag("lap_master_stack");
    }

    protected final boolean isDetailHidden() {
        return detailHidden;
    }

    protected abstract Class<? extends MasterFragment<E>> getMasterClass();
    protected abstract Class<E> getDetailClass();


    /**
     * Creates the request for the detail of the given item.
     *
     * @return the request, or null if the item has no detail.
     *
     */
    protected abstract @Nullable ScreenDescriptor getDetailRequest(E item);

    /**
     * Creates the request for the detail shown by default.
     */
    protected @Nullable ScreenDescriptor getDefaultDetailRequest() {
        return null;
    }

    /**
     * Returns whether the default detail is shown when the activity sets up its content.
     */
    protected boolean selectsOnStart() {
        return false;
    }

    /**
     * Arguments are set only when the bundle is not empty, so a screen without any keeps null
     * arguments, which ScreenFragment treats as having no key or title.
     */
    protected final void prepareDetail(ScreenFragment fragment, String detailKey, @Nullable String title, ScreenDescriptor descriptor) {
        Bundle args = createArgs(null, detailKey, title, descriptor);

        if (args.size() > 0) {
            fragment.setArguments(args);
        }
    }

    protected final void setDetailHidden(boolean detailHidden) {
        // Ignored in single-pane layouts, where the flag stays false; otherwise it hides or shows
        // the master container.
        if (!hasDetailPane) {
            return;
        }

        this.detailHidden = detailHidden;

        View container = findViewById(R.id.master_container);
        if (container != null) {
            container.setVisibility(detailHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the default detail request, if any, in the detail pane.
     */
    protected final void showDefaultDetail() {
        if (hasDetailPane()) {
            ScreenDescriptor request = getDefaultDetailRequest();
            if (request != null) {
                // FOR_BACKGROUND is neither KEEP_PREVIOUS nor RESET, so the stack is cleared
                // first, and the push is skipped when the same screen and key are already on top.
                showDetail(OpenMode.FOR_BACKGROUND, null, request);
            }
        }
    }

    protected final void showDetailFor(E item) {
        ScreenDescriptor request = getDetailRequest(item);
        if (request != null) {
            // DEFAULT clears the stack before pushing and skips the push when the same detail is
            // already on top; without a detail pane the screen opens on its own.
            openScreen(OpenMode.DEFAULT, null, request);
        }
    }

    @Override
    public void onPopped(StackNavFragment.PopMode mode, String stackTag) {

    }

    @Override
    public void onStackChanged(int stackSize, String topFragmentTitle, String stackName) {
        if ("lap_master_stack".equals(stackName)) {
            // A stack of 2 shows the up item and a stack of 1 hides it; invalidateOptionsMenu
            // rebuilds the menu so onCreateOptionsMenu applies the new visibility.
            detailUpVisible = stackSize > 1;
            invalidateOptionsMenu();
        }
        else if ("lap_dialog_stack".equals(stackName)) {
            updateDialogTitle(topFragmentTitle);
        }
    }

    public final boolean hasDetailPane() {
        return hasDetailPane;
    }

    private void showDialog(ScreenDescriptor descriptor) {
        // At most one dialog is open at a time; a request that arrives while a "lap_dialog"
        // fragment exists is dropped.
        if (getSupportFragmentManager().findFragmentByTag("lap_dialog") != null) {
            return;
        }

        Bundle args = createArgs(null, descriptor.getKey(), descriptor.getTitle(), descriptor);
        // FragmentHost reads this key both to build the screen and to report it on dismissal.
        args.putSerializable("lap_fragment", descriptor.getFragmentClass());

        DialogFragment fragment = new FragmentHost();
        fragment.setArguments(args);

        fragment.show(getSupportFragmentManager(), "lap_dialog");
    }

    /**
     * Unless mode is RESET, the call returns without change when the top screen has the same class
     * and its key matches the new arguments. A descriptor without a class shows an empty ListScreenFragment.
     */
    private void showDetail(OpenMode mode, Fragment sender, ScreenDescriptor descriptor) {
        MasterStackFragment fragment = findMasterStack(sender);

        Bundle args = createArgs(sender, descriptor.getKey(), descriptor.getTitle(), descriptor);
        Class<? extends ScreenFragment> fragmentClass = descriptor.getFragmentClass();

        if (fragmentClass == null) {
            // The empty-screen path skips the duplicate check, so an empty detail is always
            // pushed.
            fragmentClass = ListScreenFragment.class;
        }
        else if (fragment != null && mode != OpenMode.RESET) {
            BaseFragment topFragment = fragment.getCurrentFragment();

            if (topFragment instanceof ScreenFragment) {
                ScreenFragment topDetail = (ScreenFragment) topFragment;

                if (topDetail.getClass() == fragmentClass) {
                    // the same detail is already shown on top
                    if (topDetail.matchesDetailKey(args)) {
                        return;
                    }
                }
            }
        }

        ScreenFragment newFragment = createFragment(fragmentClass);

        // load args
        if (args.size() > 0) {
            newFragment.setArguments(args);
        }

        if (fragment != null) {
            // Any mode other than KEEP_PREVIOUS empties the stack first, so the new detail
            // replaces the chain instead of stacking on it.
            if (mode != OpenMode.KEEP_PREVIOUS) {
                fragment.clearStack();
            }

            fragment.pushFragment(newFragment, descriptor.getTitle(), true);
        }
    }

    private void updateDialogTitle(String topFragmentTitle) {
        FragmentHost dialogFragment = (FragmentHost) getSupportFragmentManager().findFragmentByTag("lap_dialog");
        if (dialogFragment != null) {
            dialogFragment.setDialogTitle(topFragmentTitle);
        }
    }

    /**
     * Uses the compact width when the total is under three times the regular master width. For
     * example, with master_width 320 px, a total of 900 px is below 960 and gets the compact
     * width, while 1000 px keeps 320. The parent is then asked to lay out again.
     */
    private void resizeMaster(int totalWidth) {
        View view = findViewById(R.id.master_container);
        if (view != null) {
            int maxMasterWidth = (int) getResources().getDimension(R.dimen.master_width);
            // narrow screens get the compact master width
            int masterWidth = totalWidth < maxMasterWidth * 3 ? (int) getResources().getDimension(R.dimen.master_compact_width) : maxMasterWidth;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = masterWidth;
            view.setLayoutParams(params);
            view.getParent().requestLayout();
        }
    }

    private <F extends BaseFragment> F createFragment(Class<F> fragmentClass) {
        F fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Logger.logThrowable(e);
        }
        return fragment;
    }

    /**
     * Returns the fragment itself or its nearest MasterStackFragment ancestor, or null at the top
     * of the chain.
     */
    private @Nullable MasterStackFragment findMasterStackRecursive(@Nullable Fragment fragment) {
        if (fragment == null) {
            return null;
        }

        if (fragment instanceof MasterStackFragment) {
            return (MasterStackFragment) fragment;
        }

        return findMasterStackRecursive(fragment.getParentFragment());
    }

    protected @Nullable MasterFragment<E> getMasterFragment() {
        return (MasterFragment<E>) getSupportFragmentManager().findFragmentByTag("lap_master");
    }

    @Override
    public void handleRequest(WebViewFragment.LinkAction action, String url, String title, Fragment sender) {
        // Only two-pane layouts open dialogs here, so only there does a close-dialog link dismiss
        // one; the link is then passed on to the base handler as well.
        if (action.action == WebViewFragment.LinkType.CLOSE_DIALOG && hasDetailPane()) {
            FragmentHost dialogFragment = (FragmentHost) getSupportFragmentManager().findFragmentByTag("lap_dialog");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
        }

        super.handleRequest(action, url, title, sender);
    }

    @CallSuper
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Order 10 places the item among the others; its visibility comes from detailUpVisible.
        MenuItem detailUpMenuItem = menu.add(Menu.NONE, detailUpMenuId, 10, R.string.detail_up_menu);
        detailUpMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        detailUpMenuItem.setIcon(R.drawable.detail_up);
        detailUpMenuItem.setVisible(detailUpVisible);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == detailUpMenuId) {
            // A null sender always resolves to the pane's stack by tag.
            MasterStackFragment fragment = findMasterStack(null);

            if (fragment != null) {
                fragment.pop(true);
            }

            // The selection is consumed even when no stack exists.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("DETAIL_UP_VISIBLE_STATE_KEY", detailUpVisible);
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the up-item visibility saved in onSaveInstanceState.
            detailUpVisible = savedInstanceState.getBoolean("DETAIL_UP_VISIBLE_STATE_KEY", detailUpVisible);
        }

        View content = inflate(R.layout.master_detail);

        // The inflated layout decides the mode: a layout variant that contains detail_container
        // makes this a two-pane screen.
        hasDetailPane = content.findViewById(R.id.detail_container) != null;

        {
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("lap_master");
            if (fragment == null) {
                fragment = createFragment(getMasterClass());
            }
            else {
                // An existing master from before recreation is removed and executed first, so
                // re-adding it under the same tag puts it into the container of the newly inflated
                // layout.
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                getSupportFragmentManager().executePendingTransactions();
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.master_container, fragment, "lap_master").commit();
            // Executed at once so getMasterFragment finds the master straight away.
            getSupportFragmentManager().executePendingTransactions();
        }

        if (hasDetailPane) {
            MasterStackFragment detailStack = (MasterStackFragment) getSupportFragmentManager().findFragmentByTag("lap_master_stack");
            if (detailStack == null) {
                detailStack = new MasterStackFragment();
            }
            else {
                // Same remove-then-replace step as for the master, moving the restored stack into
                // the new detail container.
                getSupportFragmentManager().beginTransaction().remove(detailStack).commit();
                getSupportFragmentManager().executePendingTransactions();
            }

            getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, detailStack, "lap_master_stack").commit();
            getSupportFragmentManager().executePendingTransactions();

            // Also runs after recreation; with FOR_BACKGROUND, a restored top screen with the same
            // class and key makes it return without pushing again.
            if (selectsOnStart()) showDefaultDetail();
        }
    }

    @Override
    protected void onSizeChanged(View divider, final int width, int height) {
        super.onSizeChanged(divider, width, height);

        if (hasDetailPane()) {
            // Deferred to a later turn of the message loop instead of resizing inside the
            // size-change callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    resizeMaster(width);
                }
            });
        }
    }

    @Override
    public void onTitleReceived(String title) {
        updateDialogTitle(title);
    }

    @Override
    protected final void openScreen(OpenMode mode, Fragment sender, ScreenDescriptor descriptor) {
        // A reusable screen goes to the dialog when finished and to the pane otherwise;
        // non-reusable screens, and every screen in single-pane layouts, go to the base activity.
        if (hasDetailPane && descriptor.isReusable()) {
            if (descriptor.isFinished()) {
                showDialog(descriptor);
            }
            else {
                showDetail(mode, sender, descriptor);
            }
        }
        else {
            super.openScreen(mode, sender, descriptor);
        }
    }

}
