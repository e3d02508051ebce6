package app.net;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/** A cookie jar backed by the cookies of a WebView {@link CookieManager}. */
public class WebViewCookieJar implements CookieJar {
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
	@Override public List<Cookie> loadForRequest(HttpUrl url) {
		String urlString = url.toString();

		String cookiesString = cookieManager.getCookie(urlString);

		if (cookiesString != null && !cookiesString.isEmpty()) {
			//We can split on the ';' char as the cookie manager only returns cookies
			//that match the url and haven't expired, so the cookie attributes aren't included
			String[] cookieHeaders = cookiesString.split(";");
			List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);

			for (String header : cookieHeaders) {
				cookies.add(Cookie.parse(url, header));
			}

			return cookies;
		}

		return Collections.emptyList();
	}

	@Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		// When not persisting, cookies from responses are dropped, and the WebView store only
		// supplies cookies.
		if (!persist) {
			return;
		}
		String urlString = url.toString();

		for (Cookie cookie : cookies) {
			cookieManager.setCookie(urlString, cookie.toString());
		}
	}
}
