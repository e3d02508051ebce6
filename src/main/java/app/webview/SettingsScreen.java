/*
 * Screen fragment that shows the server settings page, or a lap_customurl override, in a
 * WebViewFragment child that posts client parameters and turns system command URLs into requests.
 */
package app.webview;

import android.os.Bundle;
import android.view.View;

import app.core.ServerUrls;
import norveren.ScreenFragment;

public final class SettingsScreen extends ScreenFragment
{
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		
		// Runs only on first creation; after a restore, the fragment manager brings the existing
		// child back.
		if (savedInstanceState == null)
		{
			WebViewFragment fragment = new WebViewFragment();
			String detailUrl = null;
				
			if (getArguments() != null)
				detailUrl = getArguments().getString("lap_customurl");
			
			if (detailUrl == null)
				detailUrl = ServerUrls.buildUrl(ServerUrls.UrlPath.SETTINGS_URL);

			Bundle args = new Bundle();
			args.putString("lap_linkurl", detailUrl);
			args.putBoolean("lap_include_client", true);
			args.putBoolean("lap_url_override_sys_cmd", true);
			fragment.setArguments(args);
			
			replaceDetailFragment(fragment);
		}
	}
}
