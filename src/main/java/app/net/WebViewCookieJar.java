package app.net;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import r8.n_2;
import r8.o_2;
import r8.w_2;

/** A cookie jar backed by the cookies of a WebView {@link CookieManager}. */
public class WebViewCookieJar implements o_2 {
	private final boolean persist;
	private final CookieManager cookieManager;

	WebViewCookieJar(CookieManager cookieManager, boolean persist) {
		this.cookieManager = cookieManager;
		this.persist = persist;
	}

	/**
	 * Builds cookies from the cookie string the CookieManager returns for this URL. Empty or null
	 * input gives an empty list.
	 */
	@Override public List<n_2> a(w_2 url) {
		String urlString = url.toString();

		String cookiesString = cookieManager.getCookie(urlString);

		if (cookiesString != null && !cookiesString.isEmpty()) {
			//We can split on the ';' char as the cookie manager only returns cookies
			//that match the url and haven't expired, so the cookie attributes aren't included
			String[] cookieHeaders = cookiesString.split(";");
			List<n_2> cookies = new ArrayList<>(cookieHeaders.length);

			for (String header : cookieHeaders) {
				cookies.add(n_2.f(url, header));
			}

			return cookies;
		}

		return Collections.emptyList();
	}

	@Override public void b(w_2 url, List<n_2> cookies) {
		// When not persisting, cookies from responses are dropped, and the WebView store only
		// supplies cookies.
		if (!persist) {
			return;
		}
		String urlString = url.toString();

		for (n_2 cookie : cookies) {
			cookieManager.setCookie(urlString, cookie.toString());
		}
	}
}
