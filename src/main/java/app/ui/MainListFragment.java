package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.R;
import app.screens.ContentContainerFragment;
import app.screens.ScreenPageFragment;
import norveren.MasterFragment;

/**
 * The master pane of the main activity: it holds the content container, whose content stack starts
 * with the start section.
 */
public class MainListFragment extends MasterFragment<ScreenPageFragment.ScreenSelection> {

	private static final String CONTAINER_TAG = "lap_content_container";

	public ContentContainerFragment getContainerFragment() {
		return (ContentContainerFragment) getChildFragmentManager().findFragmentByTag(CONTAINER_TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setId(R.id.main_list_container);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation the fragment manager restores the container itself.
		if (savedInstanceState == null) {
			getChildFragmentManager().beginTransaction().add(R.id.main_list_container, new ContentContainerFragment(), CONTAINER_TAG).commitNow();
		}
	}
}
