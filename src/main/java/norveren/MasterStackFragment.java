/*
 * Detail stack used both in the side pane and inside the dialog; back first closes an open detail
 * before falling back to the default handling, and transitions last 200 ms.
 */
package norveren;

import app.ui.StackFragment;

/**
 * A minimal stack fragment showing fragments in a detail container
 *
 * @see StackFragment
 */
public class MasterStackFragment extends StackFragment {
    @Override
    protected boolean onBackPressed() {
        // Returning true consumes the back press so that nothing else handles it.
        if (hasOpenDetail()) {
            navigateUp(true);
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public int getAnimationDuration() {
        return 200;
    }
}
