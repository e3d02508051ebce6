/*
 * Inflates the about layout and fills its label and version texts from the application object. The
 * version line is formatted from a string resource with the version name and code.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseApplication;
import app.R;
import norveren.ScreenFragment;

/**
 * Shows the application label and version.
 */
public class AboutFragment extends ScreenFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		BaseApplication app = BaseApplication.getApp(getContext());
		((TextView) view.findViewById(R.id.about_label)).setText(app.getAppLabel());
		((TextView) view.findViewById(R.id.about_version)).setText(getString(R.string.about_version, app.getVersionName(), app.getVersionCode()));
		return view;
	}
}
