/*
 * Fragment host activity that adds nothing to its base class.
 */
package app.calendar;

import norveren.FragmentHostActivity;

public class DefaultFragment extends FragmentHostActivity {
}
