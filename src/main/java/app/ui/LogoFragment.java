package app.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.base.BaseApplication;
import app.R;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_logo, container, false);
		// set the background color of the application explicitly

		BaseApplication app = BaseApplication.getApp(getContext());
		TypedArray background = getContext().obtainStyledAttributes(app.getThemeId(), new int[] {android.R.attr.colorBackground});
		view.setBackgroundColor(background.getColor(0, 0));
		background.recycle();

		ImageView imageView = view.findViewById(R.id.logo);
		imageView.setImageResource(app.getFlavorId());
        return view;
	}

	@Override
	protected boolean matchesDetailKey(Bundle args) {
		// Accepts any arguments, since this screen takes nothing from them.
		return true;
	}

	protected boolean isPlaceholder() {
		return true;
	}
}
