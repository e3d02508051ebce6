/*
 * Prepares WebViews either to load a URL or to show inline HTML. The configure method turns on
 * scripting, geolocation, plugins and storage. The loadContent method applies those settings, then
 * loads a non-blank URL directly, or wraps the HTML and shows it under a file base URL. Only the
 * HTML path installs a client that rewrites clicked URLs and routes them by prefix to a
 * LinkHandler. The handler forwards each link as a LinkAction to its activity when that activity
 * implements WebViewFragment.LinkListener; if it does not, the link is still consumed but goes
 * nowhere.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.base.BaseApplication;
import app.net.ServerChecker;

public final class WebViews {

  /**
   * Password saving is switched off and rendering is forced onto a software layer. The loadContent
   * method calls this first, so every page it loads gets these settings.
   */
  @SuppressLint("SetJavaScriptEnabled")
  public static void configure(WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setGeolocationEnabled(true);
    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setSavePassword(false);
    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  /**
   * The web view's context must lead to BaseApplication, because night mode is read from it. A
   * linkurl that is null or only whitespace selects the HTML path.
   */
  public static void loadContent(WebView webView, String content, String linkurl, final LinkHandler linkHandler) {
    WebViews.configure(webView);

    webView.setFocusableInTouchMode(false);

    // The wrapped body is transparent, so in night mode this opaque black shows through.
    if (BaseApplication.getApp(webView.getContext()).isNightMode()) {
      webView.setBackgroundColor(0xFF000000);
    }

    // If URL is available, load the specified URL
    if (linkurl != null && linkurl.trim().length() > 0) {
      // This call installs no link client, so clicks on the loaded page are not routed to
      // linkHandler here.
      webView.loadUrl(linkurl);
    }

    // No URL
    // then use the content as the HTML data and
    // set up a link handler for the links in it
    else {
      // Build the content
      if (content == null || !content.startsWith("<!DOCTYPE") && !content.toLowerCase(Locale.getDefault()).startsWith("<html>")) {
        // Content beginning with "<!DOCTYPE" (case-sensitive) or "<html>" (any case) is kept as
        // is. Anything else, e.g. "<p>Hi</p>", becomes the body of a UTF-8 page with a 12px font
        // and 1px side padding. Null content is also wrapped and concatenates as the text "null".
        content =
          "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /></head><body style=\"background-color:transparent;padding:0px;margin:0;font-family:helvetica;font-size:12px;\"><div style=\"padding-left:1px;padding-right:1px;\">" +
          content +
          "</div></body></html>";
      }

      // The content is shown under a file base URL, so keep its scripts away from local files
      webView.getSettings().setAllowFileAccess(false);
      webView.getSettings().setAllowFileAccessFromFileURLs(false);
      webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

      // Load the content
      webView.loadDataWithBaseURL("file:///", content, "text/html", "UTF-8", null);

      // Intercept link requests and pass them to the link handler.
      webView.setWebViewClient(new BaseWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Strip the file base prefix from the link URL
          url = url.replace("file:///%22", "").replace("file:///", "");

          // Without a handler, every link falls through to the base client.
          if (linkHandler != null) {
            // Mail link
            if (url.startsWith("mailto:")) {
              linkHandler.openLink(WebViewFragment.LinkType.MAILTO, url, "Mail");
              return true;
            }

            // App HTTP link
            if (url.startsWith("app-http")) {
              url = url.replace("app-http", "http");
              linkHandler.openLink(WebViewFragment.LinkType.APP_HTTP, url, "Details");
              return true;
            }

            // App HTTP link
            if (url.startsWith("appnav-http")) {
              url = url.replace("appnav-http", "http");
              linkHandler.openLink(WebViewFragment.LinkType.APPNAV_HTTP, url, "Details");
              return true;
            }

            // App HTTP link
            if (url.startsWith("appabc-http")) {
              url = url.replace("appabc-http", "http");
              linkHandler.openLink(WebViewFragment.LinkType.APPABC_HTTP, url, "Details");
              return true;
            }

            // Links to unknown servers that match no link rule are opened externally
            String serverName = ServerChecker.getServerName(url);
            // Without a context the server check is skipped and the link goes to the base client.
            Context context = linkHandler.getContext();
            if (context != null) {
              boolean isLinkRuleMatch = BaseApplication
                .getApp(context)
                .getComponent()
                .getDataSource()
                .isInternalUrl(url);
              // A link is sent as EXTERNAL, with no title, only when its server is unknown and the
              // data source does not class the URL as internal.
              if (!ServerChecker.isKnownServer(serverName) && !isLinkRuleMatch) {
                linkHandler.openLink(WebViewFragment.LinkType.EXTERNAL, url, null);
                return true;
              }
            }
          }

          // The rewritten URL, not the one clicked, is passed on.
          return super.shouldOverrideUrlLoading(view, url);
        }
      });
    }
  }

  /**
   * Subclasses supply the activity that receives links and the fragment sent along with each
   * request.
   */
  public static abstract class LinkHandler {

    protected abstract Activity getActivity();

    protected abstract Fragment getFragment();

    /**
     * The activity doubles as the context, so a null activity skips the external check.
     */
    private Context getContext() {
      return getActivity();
    }

    /**
     * Returns null unless the activity implements LinkListener, and in that case openLink does
     * nothing.
     */
    private WebViewFragment.LinkListener findController() {
      WebViewFragment.LinkListener controller = null;
      Activity activity = getActivity();
      if (activity instanceof WebViewFragment.LinkListener) {
        controller = (WebViewFragment.LinkListener) activity;
      }
      return controller;
    }

    /**
     * The action holds the type and a null second value. The data is the rewritten URL, and the
     * title is "Mail", "Details" or null, depending on the branch.
     */
    private void openLink(WebViewFragment.LinkType linkType, String data, String title) {
      WebViewFragment.LinkListener controller = findController();
      if (controller != null) {
        controller.handleRequest(
          new WebViewFragment.LinkAction(linkType, null), data, title, getFragment());
      }
    }
  }
}
