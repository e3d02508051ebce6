package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.BaseApplication;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import norveren.ScreenFragment;

/**
 * A very small fragment which only shows the application logo.
 */
public class LogoFragment extends ScreenFragment {

	/**
	 * Create the layout.
	 * @param inflater the inflater.
	 * @param container the container.
	 * @param savedInstanceState the saved instance state.
	 * @return the view.
	 */
	@Override
	public View F0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(LayoutIds.fragment_logo, container, false);
		// set the background color of the application explicitly

		BaseApplication app = BaseApplication.getApp(A());
		final View root = view;
		// getThemeId is used as a color value here, not as a resource ID.
		root.setBackgroundColor(app.getThemeId());

		ImageView imageView = root.findViewById(ViewIds.logo);
		imageView.setImageResource(app.getFlavorId());
        return view;
	}

	@Override
	protected boolean acceptsArguments(Bundle args) {
		// Accepts any arguments, since this screen takes nothing from them.
		return true;
	}

	@Override
	protected boolean isPlaceholder() {
		return true;
	}
}
