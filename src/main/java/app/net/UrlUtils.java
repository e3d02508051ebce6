package app.net;

import android.net.Uri;

import app.core.ServerUrls;

/**
 * URL helpers for the link handling of web pages.
 */
public final class UrlUtils {

    /**
     * Returns the URL without its fragment, so links to anchors of one page compare equal; null
     * gives null.
     */
    public static String normalize(String url) {
        if (url == null) return null;
        int fragment = url.indexOf('#');
        return (fragment < 0) ? url : url.substring(0, fragment);
    }

    /**
     * Whether the URL points to the app's server (host and port as configured).
     */
    public static boolean isAppUrl(String url) {
        if (url == null) return false;
        String authority = Uri.parse(url).getAuthority();
        return authority != null && authority.equalsIgnoreCase(ServerUrls.getHost());
    }
}
