package app.ui;

import app.laps.ui.LapBaseListFragment;

/**
 * Hosts the classification search on its own.
 */
public class ClassificationActivity extends LapBaseListFragment {
}
