/*
 * Abstract activity base for lap classification screens; it adds nothing to FragmentHostActivity.
 */
package app.laps.ui;

import norveren.FragmentHostActivity;

public abstract class BaseLapClassificationActivity extends FragmentHostActivity {
}
