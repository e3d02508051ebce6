/*
 * Base for host activities that report themselves as top-level screens unless a subclass overrides
 * it.
 */
package app.calendar;

import norveren.FragmentHostActivity;

public abstract class AbstractSectionActivity extends FragmentHostActivity {
    @Override
    protected boolean isTopLevel() {
        return true;
    }
}
