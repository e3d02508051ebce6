package app.ui;

import app.calendar.AbstractSectionActivity;

/**
 * The section screens (the pickup dates), and the start when the start screen is off.
 */
public class SectionActivity extends AbstractSectionActivity {
}
