package app.ui;

import android.content.Intent;
import android.os.Bundle;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.Prefs;
import app.core.ServerUrls;
import app.datasource.DataSourceUpdater;
import app.model.content.CalendarEvent;
import app.net.SessionController;

/**
 * The start activity with the start screen. It also takes the restart requests (logout, other app
 * id or server domain, reset) and the taps on notifications.
 */
public class MainActivity extends MainNavActivity {

	@Override
	protected boolean canShowPrompt() {
		return true;
	}

	@Override
	protected void onFinishCreate(Bundle bundle) {
		super.onFinishCreate(bundle);
		// A recreated activity has handled its intent already.
		if (bundle != null) {
			return;
		}
		final Intent intent = getIntent();
		if (intent.getBooleanExtra("lap_logout", false)) {
			// The new app id or domain is set once the old session is logged out.
			SessionController.logout(this, new SessionController.LogoutListener() {
				@Override
				public void onLogoutResult(SessionController.LogoutResult result) {
					restart(intent);
				}
			});
		} else {
			initData(false);
		}

		String url = intent.getStringExtra("link_url");
		if (url != null) {
			onLapSelected(null, url);
		}
		String reference = intent.getStringExtra("lap_notification_date_ref");
		if (reference != null) {
			// A reminder names its pickup date by the date's id.
			CalendarEvent event = BaseApplication.getApp(this).getComponent().getDataSource().getEvent(reference);
			if (event != null) {
				onEventSelected(event);
			}
		}

		// Without start screen and dates the app starts with the section screen.
		if (BaseApplication.getApp(this).getComponent().getStore().isStartScreenAndDatesDisabled()) {
			startActivity(launchIntent(this));
			finish();
		}
	}

	private void restart(Intent intent) {
		boolean reset = false;
		if (intent.getBooleanExtra("lap_clear_prefs", false)) {
			Prefs.clearPrefs(this);
			// The stored server domain is gone with the settings, so the default one applies.
			ServerUrls.resetHost();
			reset = true;
		}
		String packageName = intent.getStringExtra("lap_set_package_name");
		if (packageName != null) {
			AppState.setVirtualPackage(this, packageName);
			AppState.resetClientId();
			reset = true;
		}
		String domain = intent.getStringExtra("lap_set_server_domain");
		if (domain != null) {
			ServerUrls.configure(this, domain);
			reset = true;
		}
		initData(reset);
	}

	/**
	 * Fetches the data document anew when it belongs to another app id, domain or was reset, and on
	 * the first run, when none is stored.
	 */
	private void initData(boolean reset) {
		if (reset || BaseApplication.getApp(this).getComponent().getLastChanged() == 0) {
			DataSourceUpdater.dispatchUpdate(this, DataSourceUpdater.UpdateReason.INIT_DATASOURCE);
		}
	}
}
