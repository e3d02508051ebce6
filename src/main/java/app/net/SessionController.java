/*
 * Runs session checks and logout off the main thread and reports their results to listeners on the
 * main thread. It also restarts the app at its start activity. checkAuthState combines the
 * ServerChecker login, version and cookie checks into one AuthState. logout broadcasts the
 * request, calls the server, then wipes cookies, cache and session data whatever the server
 * answered. logoutAndRestart and confirmLogout pass the logout to the start activity as intent
 * extras, and clearSession only resets the session store.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import app.base.BaseApplication;
import app.core.BroadcastAction;
import app.core.ServerUrls;
import dialog.DialogHelper;
import app.R;
import app.session.SessionStore;

import java.net.HttpURLConnection;

public final class SessionController {

    public enum AuthState {
        AUTHENTICATED,
        UNAUTHENTICATED,
        UNREACHABLE,
        MAINTENANCE
    }

    // ========================================================================
    // Checking
    // ========================================================================
    public static void checkAuthState(final Context context, final AuthResultListener listener) {
        new AsyncTask<Void, Void, AuthState>() {
            @Override
            protected AuthState doInBackground(Void... params) {
                // Debug builds skip every server check and always report AUTHENTICATED.
                if (BaseApplication.isDebugBuild()) return AuthState.AUTHENTICATED;

                ServerChecker.LoginStatus state = ServerChecker.checkLogin(context);
                if (state == ServerChecker.LoginStatus.OK) {
                    // A login that passes but whose version check is not OK is reported as
                    // UNAUTHENTICATED.
                    if (ServerChecker.versionStatus(context) == ServerChecker.VersionStatus.OK) return AuthState.AUTHENTICATED;
                    return AuthState.UNAUTHENTICATED;
                } else {
                    // When the login check fails, a cookie check returning OK still counts as
                    // authenticated. Otherwise MAINTENANCE is kept apart, and every other failure
                    // becomes UNREACHABLE.
                    if (ServerChecker.checkCookies(context) == ServerChecker.VersionStatus.OK) return AuthState.AUTHENTICATED;
                    return (state == ServerChecker.LoginStatus.MAINTENANCE) ? AuthState.MAINTENANCE : AuthState.UNREACHABLE;
                }
            }

            @Override
            protected void onPostExecute(AuthState state) {
                // onPostExecute runs on the main thread, so the listener can update the UI
                // directly. Unlike in logout, the listener must not be null.
                listener.onAuthResult(state);
            }
        }.execute();
    }

    public interface AuthResultListener {
        void onAuthResult(AuthState state);
    }

    // ========================================================================
    // Logout
    // ========================================================================
    public static boolean isLoginSuccessUrl(String url) {
        String successUrl = ServerUrls.buildUrl(ServerUrls.UrlPath.LOGIN_SUCCESS_URL);
        // Exact string equality with the built success URL, so a trailing slash or an extra query
        // gives false, and null gives false.
        return (url != null && url.equals(successUrl));
    }

    public static void logout(final Context context, final LogoutListener listener) {
        new AsyncTask<Void, Void, LogoutResult>() {
            @Override
            protected LogoutResult doInBackground(Void... params) {
                // The broadcast goes out before the server call, so receivers learn of the logout
                // even when the server cannot be reached.
                BroadcastAction.LOGOUT_REQUESTED.send(context);
                
                int result = ServerChecker.logout(context);

                CookieManager cookieManager = CookieManager.getInstance();
                // Local cleanup runs whatever the server result was, so the user is logged out
                // locally even when UNREACHABLE is returned.
                cookieManager.removeAllCookies(null);
                app.core.AppState.flushCookies();
                app.core.AppState.clearCache(context);
                SessionData.clear(context);

                // 401 counts as success alongside 200. Any other code, including a failure value
                // from ServerChecker, gives UNREACHABLE.
                if (result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return LogoutResult.SUCCESS;
                }
                return LogoutResult.UNREACHABLE;
            }

            @Override
            protected void onPostExecute(LogoutResult result) {
                // A null listener is allowed here; the result is then dropped.
                if (listener != null) {
                    listener.onLogoutResult(result);
                }
            }
        }.execute();
    }

    public interface LogoutListener {
        void onLogoutResult(LogoutResult result);
    }

    public enum LogoutResult {
        SUCCESS,
        UNREACHABLE
    }

    // ========================================================================
    // Session Modification
    // ========================================================================
    public static void clearSession(final Context context, final String bundleId, final String domain, final AuthStatusListener listener) {
        // Only resets SessionStore and always reports UNAUTHENTICATED to the listener.
        new AsyncTask<Void, Void, AuthState>() {
            @Override
            protected AuthState doInBackground(Void... params) {
                SessionStore.reset();
                return AuthState.UNAUTHENTICATED;
            }

            @Override
            protected void onPostExecute(AuthState state) {
                listener.onAuthStatus(state);
            }
        }.execute();
    }

    public interface AuthStatusListener {
        void onAuthStatus(AuthState state);
    }

    // ========================================================================
    // App Restart & Logout
    // ========================================================================
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, BaseApplication.getApp(activity).getConfig().getStartActivityClass());
        // CLEAR_TOP removes any activities above an existing start activity in the task, and
        // finish then closes the calling activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void logoutAndRestart(Activity activity, String newPackageName, String newDomain, boolean preferences) {
        Intent intent = new Intent(activity, BaseApplication.getApp(activity).getConfig().getStartActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // This method does no logout itself; it only passes the request to the start activity as
        // extras, along with an optional package name, an optional server domain and the
        // preferences flag.
        intent.putExtra("lap_logout", true);
        if (newPackageName != null) {
            intent.putExtra("lap_set_package_name", newPackageName);
        }
        if (newDomain != null) {
            intent.putExtra("lap_set_server_domain", newDomain);
        }
        intent.putExtra("lap_clear_prefs", preferences);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void confirmLogout(final Activity activity, boolean showConfirm) {
        final Runnable logoutAction = new Runnable() {
            @Override
            public void run() {
                // A plain logout: no package or domain change, and preferences are kept.
                logoutAndRestart(activity, null, null, false);
            }
        };

        if (!showConfirm) {
            logoutAction.run();
            return;
        }

        DialogHelper.confirm(
            activity,
            activity.getString(R.string.logoutConfirmTitle),
            activity.getString(R.string.logoutConfirmMessage),
            new DialogHelper.ConfirmCallback() {
                @Override
                public void onConfirm(boolean confirmed) {
                    // Declining leaves the session untouched.
                    if (!confirmed) return;
                    logoutAction.run();
                }
            });
    }
}
