/*
 * Abstract activity base for lap entry screens; it adds no members to FragmentHostActivity.
 */
package app.laps.ui;

import norveren.FragmentHostActivity;

public abstract class BaseLapEntryActivity extends FragmentHostActivity {
}
