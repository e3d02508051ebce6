package norveren;

import android.os.Bundle;

/**
 * Container for descriptor of a screen
 */
public abstract class ScreenDescriptor {

    /**
     * Once set, this flag is never cleared.
     */
    private boolean finished;

    /**
     * Returns terminal state of the screen.
     * @return screen terminal state
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets the screen terminal.
     * @see #isFinished()
     */
    public void finish() {
        this.finished = true;
    }

    /**
     * Returns whether the screen descriptor & its fragment can be reused by navigation.
     * @see FragmentHost
     * @return reusable flag
     */
    public boolean isReusable() {
        // Screens are reusable unless a subclass overrides this.
        return true;
    }

    /**
     * Returns a unique key to identify the screen (optional).
     * @return screen key
     */
    public String getKey() {
        // A null key means the intent gets no detail key extra.
        return null;
    }

    /**
     * The title for the screen (required)
     * @return bar title
     */
    public abstract String getTitle();

    /**
     * The fragment to be hosted by the screen container.
     * @return fragment type
     */
    public abstract Class<? extends ScreenFragment> getFragmentClass();

    /**
     * The host for the fragment. The same host may be shared with multiple screen descriptors.
     * @see #getFragmentClass()
     * @return host type
     */
    public abstract Class<? extends FragmentHostActivity> getContainerClass();

    /**
     * Adds/overrides additional arguments for the fragment. The arguments can be modified.
     * @see #getFragmentClass()
     * @param args arguments
     */
    public void addArguments(Bundle args) {
    }
}
