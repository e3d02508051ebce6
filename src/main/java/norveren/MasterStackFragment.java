/*
 * Detail stack used both in the side pane and inside the dialog; back first closes an open detail
 * before falling back to the default handling; it takes back presses with priority 200.
 */
package norveren;

import app.ui.StackNavFragment;

/**
 * A minimal stack fragment showing fragments in a detail container
 *
 * @see StackNavFragment
 */
public class MasterStackFragment extends StackNavFragment {
    @Override
    protected boolean handleBackPress() {
        // Returning true consumes the back press so that nothing else handles it.
        if (hasBackStack()) {
            pop(true);
            return true;
        }

        return super.handleBackPress();
    }

    @Override
    public int getListenerPriority() {
        return 200;
    }
}
