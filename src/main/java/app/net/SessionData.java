package app.net;

import android.content.Context;
import android.webkit.WebStorage;

/**
 * The data that web pages of the session keep on the device.
 */
final class SessionData {

    /**
     * Deletes the web storage of all pages, which logout leaves behind after removing the cookies.
     */
    static void clear(Context context) {
        WebStorage.getInstance().deleteAllData();
    }
}
