package app.ui;

import app.laps.ui.BaseLapEntryActivity;

/**
 * Hosts a classification entry on its own.
 */
public class ClassificationEntryActivity extends BaseLapEntryActivity {
}
