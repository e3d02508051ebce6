/*
 * Base activity for web screens that adds logout and open-source licenses menu entries. It closes
 * itself on a CLOSE_DIALOG link request while still forwarding that request, and asks for a data
 * source update when it stops for good.
 */
package app.webview;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.datasource.DataSourceUpdater;
import norveren.FragmentHostActivity;
import app.R;
import app.net.SessionController;
import app.util.DisplayUtils;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

/**
 * Activity hosting web screens, with logout and licenses menu entries
 */
public abstract class BaseWebActivity extends FragmentHostActivity
{
	private final static int LOGOUT_MENU_ID
			= DisplayUtils.generateId("settings menu item logout");
	private final static int LICENSES_MENU_ID
			= DisplayUtils.generateId("menu item licenses");
	
	@Override
	public void handleRequest(WebViewFragment.LinkAction action, String data, String title, Fragment request)
	{
		// finish() does not return early; the action still reaches the superclass handler.
		if (action.action == WebViewFragment.LinkType.CLOSE_DIALOG)
			finish();
		
		super.handleRequest(action, data, title, request);
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Order 101 places logout ahead of licenses at 100003.
		MenuItem mi = menu.add(0, LOGOUT_MENU_ID, 101, R.string.LOGOUT);
		mi.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mi.setIcon(R.drawable.logout);
		
		mi = menu.add(0, LICENSES_MENU_ID, 100003, R.string.LICENSES);
		mi.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		mi.setIcon(R.drawable.licenses);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == LOGOUT_MENU_ID)
		{
			// Logout is consumed here, while the licenses item also falls through to super.
			SessionController.confirmLogout(this, true);
			return true;
		}
		if (itemId == LICENSES_MENU_ID)
			showLicenses();
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Only a finishing activity triggers the update, not one merely moving to the background.
		if (isFinishing())
			DataSourceUpdater.requestUpdate(this, false);
	}
		
	protected void showLicenses()
	{
		OssLicensesMenuActivity.setActivityTitle(getString(R.string.LICENSES));
		startActivity(new Intent(this, OssLicensesMenuActivity.class));		
	}
}
