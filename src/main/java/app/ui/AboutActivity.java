package app.ui;

import norveren.FragmentHostActivity;
import norveren.ScreenFragment;

/**
 * Hosts the about screen, which the main menu's voice item opens.
 */
public class AboutActivity extends FragmentHostActivity {

	@Override
	protected Class<? extends ScreenFragment> getFragmentClass() {
		return AboutFragment.class;
	}
}
