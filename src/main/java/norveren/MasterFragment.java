/*
 * Lets a master list pass a selected item to its MasterDetailActivity, which turns the item into a
 * detail request.
 */
package norveren;

import app.list.BaseFragment;

/**
 * Mark a fragment as the master part in a user interface with an detail pane.
 */
public abstract class MasterFragment<E> extends BaseFragment {
    public void onItemSelected(E item) {
        if (!(getActivity() instanceof MasterDetailActivity)) {
            return;
        }

        MasterDetailActivity<E> activity = (MasterDetailActivity<E>) getActivity();

        // The class comparison is exact, so subclasses of the detail class are ignored, as are
        // items under any other activity.
        if (activity.getDetailClass() != item.getClass()) {
            return;
        }

        activity.showDetailFor(item);
    }

}
