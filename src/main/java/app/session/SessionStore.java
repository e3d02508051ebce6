package app.session;

import android.webkit.CookieManager;

/**
 * The server session of the app, which lives in the cookies of the WebView cookie store.
 */
public final class SessionStore {
    /**
     * Ends the session by removing every cookie.
     */
    public static void reset() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * A chooser for the app id or the server domain; there is none, so this does not return.
     */
    public static void choose() {
        throw new UnsupportedOperationException("An operation is not implemented.");
    }
}
