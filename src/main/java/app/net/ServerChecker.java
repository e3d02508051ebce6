package app.net;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.Logger;
import app.core.ServerUrls;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Server communication helpers which map the HTTP responses of the server to status values.
 */
public final class ServerChecker {


	/**
	 * Receives progress values passed through from the fetcher by fetchContent.
	 */
	public interface ProgressListener {
		void onProgress(int progress);
	}

	public static int logout(Context context) {
		HttpFetcher.HttpResponse response = HttpFetcher.fetch(context, ServerUrls.buildUrl(ServerUrls.UrlPath.LOGOUT_URL), getRequestTimeout());
		return response.getCode();
	}

	/**
	 * Fetch the version check url of the server.
	 *
	 * @param context context.
	 * @return version status.
	 */
	public static VersionStatus versionStatus(Context context) {
		// A maxContentLength of 0 turns off the length limit in the body reader.
		HttpFetcher.HttpResponse response = HttpFetcher.fetchWithLengthLimit(context, ServerUrls.buildUrl(ServerUrls.UrlPath.VERSION_URL), RequestTimeout.SHORT, 0);
		final int code = response.getCode();
		if (code == 200) {
			return VersionStatus.OK;
		} else if (code == 401) {
			return VersionStatus.UNAUTHENTICATED;
		} else if (code == 503) {  // maintenance mode
			return VersionStatus.MAINTENANCE;
		} else if (code == 0 || code == -1) {
			return checkCookies(context);
		} else {
			return VersionStatus.ERROR_UNREACHABLE;
		}
	}

	/**
	 * Session cookies are removed first, so only a persistent cookie for the version URL counts as
	 * authenticated. The null argument means no completion callback.
	 */
	public static VersionStatus checkCookies(Context context) {
		String versionUrl = ServerUrls.buildUrl(ServerUrls.UrlPath.VERSION_URL);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookies(null);
		if (cookieManager.getCookie(versionUrl) != null) {
			return VersionStatus.OK;
		}
		return VersionStatus.UNAUTHENTICATED;
	}

	/**
	 * Fetch the config of the server.
	 * @param context context
	 * @return result
	 */
	public static FetchResult fetchConfig(Context context) {
		// The last argument caps the accepted body size in bytes. A response with no declared
		// length is then rejected.
		return fetchChecked(context, ServerUrls.buildUrl(ServerUrls.UrlPath.CONFIG_URL), RequestTimeout.LONG, 5_000);
	}

	/**
	 * Fetch the update of the server.
	 * @param context context.
	 * @return result
	 */
	public static FetchResult fetchUpdate(Context context) {
		return fetchChecked(context, ServerUrls.buildUrl(ServerUrls.UrlPath.UPDATE_URL), getRequestTimeout(), 100_000);
	}

	/**
	 * Fetch the version url of the server.
	 * @param context context.
	 * @param renew adds the renew parameter to the url.
	 * @return result
	 */
	public static FetchResult fetchVersion(Context context, boolean renew) {
		String url = ServerUrls.buildUrl(ServerUrls.UrlPath.VERSION_URL);
		if (renew) {
			// This appends a query string directly, so it assumes the built version URL has no
			// query of its own.
			url += "?renew=1";
		}
		return fetchChecked(context, url, getRequestTimeout(), 10_000);
	}

	/**
	 * Fetch an url.
	 * @param context context.
	 * @param url the url.
	 * @param progressCallback Called on progress. The progress is given in percent.
	 * @return fetched data or null.
	 */
	public static String fetchContent(Context context, String url, final ProgressListener progressCallback) {
		// Progress values are forwarded as they arrive, so the callback runs wherever the fetcher
		// reports them.
		HttpFetcher.HttpResponse response = HttpFetcher.fetchWithListener(context, url, false, getRequestTimeout(), new HttpFetcher.ProgressListener() {
			@Override
			public void onProgress(int progress) {
				progressCallback.onProgress(progress);
			}
		});
		final int code = response.getCode();
		if (code == 200) {
			// Any code other than 200 yields null, and so does a 200 with no body.
			return response.getBody();
		} else {
			Logger.logInfo("status: " + code);
			return null;
		}
	}

	private static RequestTimeout getRequestTimeout() {
		return AppState.getRequestTimeout();
	}

	/**
	 * Returns null both for a null input and for a string that is not a valid URL.
	 */
	public static String getServerName(String url) {
		if (url == null) {
			return null;
		}
		try {
			return new URL(url).getAuthority();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	enum VersionStatus {
		OK,
		ERROR_UNREACHABLE,
		UNAUTHENTICATED,
		MAINTENANCE,
		ERROR_UNKNOWN
	}

	enum LoginStatus {
		OK,
		UNREACHABLE,
		MAINTENANCE
	}

	/**
	 * Check whether the login url of the server is reachable.
	 * @param context context.
	 * @return result.
	 */
	public static LoginStatus checkLogin(Context context) {
		HttpFetcher.HttpResponse response = HttpFetcher.fetchWithLengthLimit(context, ServerUrls.buildUrl(ServerUrls.UrlPath.LOGIN_URL), RequestTimeout.SHORT, 0);
		if (response.getCode() == 200) {
			return LoginStatus.OK;
		}
		if (response.getCode() == 503) {
			return LoginStatus.MAINTENANCE;
		}
		return LoginStatus.UNREACHABLE;
	}

	/**
	 * Whether the given host is the configured server host.
	 */
	public static boolean isKnownServer(String host) {
		return host != null && host.equals(ServerUrls.getHost());
	}

	/**
	 * Return result of a fetch to a server.
	 */
	enum FetchStatus {
		OK,
		INVALID_URL,
		ERROR_INTERNET,
		ERROR_UNREACHABLE,
		UNAUTHENTICATED,
		MAINTENANCE,
		ERROR_CONTENTLENGTH,
		ERROR_UNKNOWN
	}

	static class FetchResult {
		public final String body;
		public final FetchStatus status;
		public final String error;
		private FetchResult(FetchStatus status, String body) {
			this(status, body, null);
		}
		private FetchResult(FetchStatus status, String body, String error) {
			this.status = status;
			this.body = body;
			this.error = error;
		}
	}

	/**
	 * Fetch an url and map the response to a fetch status.
	 * @param context context.
	 * @param url the url.
	 * @return status of fetch.
	 */
	private static FetchResult fetchChecked(Context context, String url, RequestTimeout timeout, int maxContentLength) {
		// In a debug build, every checked fetch reports OK with a null body and no request is
		// sent.
		if (BaseApplication.isDebugBuild()) {
			return new FetchResult(FetchStatus.OK, null);
		}

		if (!NetworkUtils.isOnline(context)) {
			return new FetchResult(FetchStatus.ERROR_INTERNET, null);
		}

		HttpFetcher.HttpResponse response = HttpFetcher.fetchWithLengthLimit(context, url, timeout, maxContentLength);
		// Any fetch error is reported as a content length error, whatever caused it.
		if (response.getError() != null) {
			return new FetchResult(FetchStatus.ERROR_CONTENTLENGTH, null, response.getError());
		}

		final int code = response.getCode();
		final String body = response.getBody();
		if (code == 401) {  // not logged in, or session timeout
			return new FetchResult(FetchStatus.UNAUTHENTICATED, null);
		}
		if (code == 404) {  // invalid url
			return new FetchResult(FetchStatus.INVALID_URL, null);
		}

		if (code == 503) { // maintenance
			return new FetchResult(FetchStatus.MAINTENANCE, null);
		}

		// A 200 with no body counts as ERROR_UNKNOWN, so an OK result always carries a body.
		if (code == 200 && body != null) {
			return new FetchResult(FetchStatus.OK, body);
		}

		return new FetchResult(FetchStatus.ERROR_UNKNOWN, null);
	}

	enum FcmStatus {
		OK,
		INVALID,
		UNAUTHENTICATED,
		ERROR_UNREACHABLE,
		ERROR_UNKNOWN
	}

	public static FcmStatus registerFcm(Context context, String token, boolean unregister) {
		// An empty or null token is rejected before any request is sent.
		if (token == null || token.length() == 0) {
			return FcmStatus.ERROR_UNKNOWN;
		}

		// The token is sent URL-safe and unwrapped so it can travel as a single parameter.
		// getBytes uses the platform default charset.
		String registration = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
		Map<String, String> params = new HashMap<>();
		params.put("fcm", "1");
		params.put("registration", registration);
		params.put("unregister", unregister ? "1" : "0");

		HttpFetcher.HttpResponse response = HttpFetcher.fetchWithParams(context, ServerUrls.buildUrl(ServerUrls.UrlPath.UPDATE_FCM_REGISTRATION_URL), params, false, getRequestTimeout());
		final int code = response.getCode();
		if (code == 200) {
			// OK
			return FcmStatus.OK;
		} else if (code == 400) {
			// invalid
			return FcmStatus.INVALID;
		} else if (code == 401) {
			// unauthenticated
			return FcmStatus.UNAUTHENTICATED;
		} else {
			// error unknown
			return FcmStatus.ERROR_UNKNOWN;
		}
	}
}
