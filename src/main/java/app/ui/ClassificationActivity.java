package app.ui;

import app.laps.ui.BaseLapClassificationActivity;

/**
 * Hosts the classification search on its own.
 */
public class ClassificationActivity extends BaseLapClassificationActivity {
}
