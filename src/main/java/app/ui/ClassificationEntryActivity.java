package app.ui;

import app.laps.ui.LapBaseFragment;

/**
 * Hosts a classification entry on its own.
 */
public class ClassificationEntryActivity extends LapBaseFragment {
}
