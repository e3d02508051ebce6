/*
 * Checks that ServerUrls builds https URLs on its current host and matches URLs by host and path
 * prefix together. It also checks that a host given to configure is stored, so initialize reads it
 * back after resetHost has restored the default.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlsTest {
	@Test
	public void buildsUrlsOnTheHostAndMatchesThemByHostAndPath() {
		String settings = ServerUrls.buildUrl(ServerUrls.UrlPath.SETTINGS_URL);
		assertEquals("https://" + ServerUrls.getHost() + "/einstellungen/", settings);
		assertTrue(ServerUrls.matchesHost(settings, ServerUrls.UrlPath.SETTINGS_URL));
		// Only the start of the path must agree, so a deeper path with a query string still
		// matches.
		assertTrue(ServerUrls.matchesHost(settings + "page/?x=1/", ServerUrls.UrlPath.SETTINGS_URL));
		assertFalse(ServerUrls.matchesHost("https://other.example/einstellungen/", ServerUrls.UrlPath.SETTINGS_URL));
		// The right host without the path does not match.
		assertFalse(ServerUrls.matchesHost("https://" + ServerUrls.getHost(), ServerUrls.UrlPath.SETTINGS_URL));
		assertFalse(ServerUrls.matchesHost(null, ServerUrls.UrlPath.SETTINGS_URL));
	}

	/** The host the app's setting stores is the one that the next start (initialize) reads back. */
	@Test
	public void theHostSettingSurvivesInitialize() {
		Context context = RuntimeEnvironment.getApplication();
		ServerUrls.configure(context, "localhost:8443");
		ServerUrls.resetHost();
		assertEquals("app.service.example", ServerUrls.getHost());
		ServerUrls.initialize(context);
		assertEquals("https://localhost:8443/version.xml", ServerUrls.buildUrl(ServerUrls.UrlPath.VERSION_URL));
	}
}
