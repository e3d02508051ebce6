/*
 * A WebView fragment that loads a start URL, either as a GET or as a POST carrying encoded client
 * parameters, and turns link clicks into LinkAction requests for the hosting activity. Its chrome
 * and view clients feed progress, titles, loading and error state back into the fragment.
 * shouldOverrideUrlLoading sends every navigation through handleUrl, which either dispatches a
 * request or lets the WebView load the page. File picks and barcode scans leave the page as
 * dispatched requests and return as MEDIA_REQUEST_COMPLETED broadcasts, which handleMediaResult
 * delivers to the stored page callback. Arguments are read in onCreate, so they must be set before
 * the fragment is created.
 */
package app.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.core.AppState;
import app.core.BroadcastAction;
import app.core.Logger;
import app.core.ServerUrls;
import norveren.ScreenFragment;
import dialog.DialogHelper;
import app.R;
import app.list.LoadingFragment;
import app.model.Snapshot;
import app.net.UrlUtils;
import app.util.DisplayUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

/**
 * The WebView instance outlives its view. onDestroyView only detaches it, and onCreateView
 * reattaches the same one, so the loaded page and its history survive a view rebuild.
 */
public class WebViewFragment extends LoadingFragment
{
	/**
	 * Implemented by a parent fragment or by the activity to receive the page title;
	 * onTitleChanged checks both.
	 */
	public interface TitleListener
	{
		void onTitleReceived(String title);
	}

	/**
	 * What a clicked link asks the host to do; handleUrl picks one from the URL's scheme, prefix
	 * or ending.
	 */
	public enum LinkType
	{
		TEL, MAILTO, APP_HTTP, APPNAV_HTTP, APPABC_HTTP, EXTERNAL, SCAN_BARCODE, IMAGE_UPLOAD,
		FILE_CHOOSER, SELECT_CONTENT,
		LOGOUT, SERVICE, RELAUNCH, SHOW_BATTERY_SETTINGS, CLOSE_DIALOG
	}
	
	/**
	 * Screen options a link can request with the query parts portrait-only=1 and keep-screen-on=1.
	 */
	public enum LaunchFlag
	{
		PORTRAIT_ONLY, KEEP_SCREEN_ON
	}
	
	public static class LinkAction
	{
		public final LinkType action;
		/**
		 * Null when the link requested no flags; plain dispatch always passes null.
		 */
		public final EnumSet<LaunchFlag> options;
		
		public LinkAction(LinkType action, EnumSet<LaunchFlag> flags)
		{
			this.action = action;
			this.options = flags;
		}
	}
	
	/**
	 * The hosting activity must implement this, or requests are dropped.
	 */
	public interface LinkListener
	{
		void handleRequest(LinkAction action,
				String data, String title, Fragment request);
	}

	/**
	 * Returns null when the activity does not implement LinkListener, and also when the fragment
	 * has no activity.
	 */
	private LinkListener getRequestHandler()
	{
		Activity a = getActivity();
		if (a instanceof LinkListener)
			return (LinkListener) a;

		return null;
	}
	
	private String url;
	/**
	 * The HTML shown instead of a page when there is no URL.
	 */
	private String html;
	private boolean portraitOnly;
	private boolean keepScreenOn;
	private boolean includeClient;
	/**
	 * When true, handleUrl turns the server's close, logout, service and relaunch URLs into
	 * requests instead of loading them.
	 */
	private boolean urlOverrideSysCmd; 
	private WebView webView;
	private ViewGroup loadingContainer;
	private BroadcastAction.ActionReceiver mediaListener;
	/**
	 * Pending page callbacks for a single-Uri pick and a multi-Uri pick. handleMediaResult clears
	 * each one after delivering, so a later broadcast cannot answer it twice.
	 */
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathsCallback;
	/**
	 * The last request this page dispatched; a media result answers it once, and only here.
	 */
	private LinkType mediaRequest;
	/**
	 * Hold one pending location request between requestPermissions and onRequestPermissionsResult;
	 * a second prompt before the answer arrives replaces the first.
	 */
	GeolocationPermissions.Callback pendingGeoCallback;
	String pendingGeoOrigin;

	/**
	 * Keeps the page's callback and asks the host for SELECT_CONTENT. Returning true tells the
	 * WebView the callback will be answered later, which happens in handleMediaResult.
	 */
	private boolean handleFileChooser(ValueCallback<Uri[]> callback,
			WebChromeClient.FileChooserParams fileChooserParams)
	{
		this.filePathsCallback = callback;
		dispatch(LinkType.SELECT_CONTENT, null);
		return true;
	}

	/**
	 * Check against current URL
	 */
	private boolean matchesCurrentUrl(final String url)
	{
		// Normalizes the stored start URL but compares it with url exactly as given, so callers
		// must pass an already normalized value, as handleUrl does.
		final String path = UrlUtils.normalize(this.url);
		if (path == null)
			return false;

		return path.equals(url);
	}
		
	private void loadStartUrl()
	{
		final Context ctx = getContext();
		if (ctx == null)
			return;
		
		// With includeClient set, the start URL is sent as a POST whose body is AppState's encoded
		// parameters; otherwise it is a plain GET.
		if (includeClient)
			webView.postUrl(url, AppState.getEncodedParams(ctx));
		else
			webView.loadUrl(url);
	}
	
	/**
	 * Renders the HTML, if any; its links go to the hosting activity as the parent fragment's.
	 */
	private void showContent()
	{
		setLoadingState(false, false);
		if (html == null)
			return;

		WebViews.loadContent(webView, html, null, new WebViews.LinkHandler()
		{
			@Override
			protected Activity getActivity()
			{
				return WebViewFragment.this.getActivity();
			}

			@Override
			protected Fragment getFragment()
			{
				return getParentFragment();
			}
		});
	}

	/**
	 * Passes the parent fragment along with the request, so the host can tell which screen asked.
	 */
	private void dispatchRequest(LinkAction action, String data, String title)
	{
		final LinkListener handler = getRequestHandler();
		if (handler != null)
			handler.handleRequest(action, data, title, getParentFragment());
	}
	
	private void dispatch(LinkType type, String data)
	{
		mediaRequest = type;
		dispatchWithFlags(type, null, data);
	}
	
	/**
	 * Wraps the type and flags in a new LinkAction; the title is always null on this path.
	 */
	private void dispatchWithFlags(LinkType type, EnumSet<LaunchFlag> flags, String data)
	{
		dispatchRequest(new LinkAction(type, flags), data, null);
	}
	
	/**
	 * Answers a MEDIA_REQUEST_COMPLETED broadcast according to its type extra, when it is the
	 * result of this page's last request. For the two chooser
	 * types, success or failure goes to the matching stored callback. A success with no callback
	 * breaks out to the MEDIA REQUEST FAILED dialog, and a failure with no callback shows MEDIA
	 * REQUEST ABORT. Unknown types are ignored.
	 */
	private void handleMediaResult(Intent intent)
	{
		if (intent == null)
			return;

		FragmentActivity a = getActivity();
		if (a == null)
			return;
		
		String type = intent.getStringExtra("type");
		boolean success = intent.getBooleanExtra("success", false);
		if ((mediaRequest == null) || !mediaRequest.name().equalsIgnoreCase(type))
			return;
		mediaRequest = null;
		switch (type)
		{
		case "select_content":
			if (success)
			{
				if (filePathsCallback == null)
					break;

				Uri uri = intent.getParcelableExtra("uri");
				// A missing uri extra is delivered as null, the same value a failure delivers.
				Uri[] uris = uri == null ? null : new Uri[] { uri };
				filePathsCallback.onReceiveValue(uris);
				filePathsCallback = null;
				return;
			}
			else
			{
				if (filePathsCallback != null)
				{
					filePathsCallback.onReceiveValue(null);
					filePathsCallback = null;
					return;
				}
				DialogHelper.showMessage(a, "MEDIA REQUEST ABORT: " + type);
				return;
			}
		case "file_chooser":
			if (success)
			{
				if (filePathCallback == null)
					break;

				Uri uri = intent.getParcelableExtra("uri");
				filePathCallback.onReceiveValue(uri);
				filePathCallback = null;
				return;
			}
			else
			{
				if (filePathCallback != null)
				{						
					filePathCallback.onReceiveValue(null);
					filePathCallback = null;
					return;
				}
				DialogHelper.showMessage(a, "MEDIA REQUEST ABORT: " + type);
				return;
			}
		case "scan_barcode":
			if (success)
			{
				// If the scanner already uploaded the result, nothing is left to do. Otherwise the
				// post string is sent as UTF-8 to upload_url in this WebView, and a missing extra
				// shows an error. A failed scan returns silently.
				if (intent.getBooleanExtra("uploaded", false))
					return;

				String data = intent.getStringExtra("post_string");
				String postUrl = intent.getStringExtra("upload_url");
				if ((data != null) && (postUrl != null))
				{
					byte[] postData = data.getBytes(StandardCharsets.UTF_8);
					webView.postUrl(postUrl, postData);
					return;
				}
				DialogHelper.showMessage(a, "Der Vorgang konnte nicht abgeschlossen werden.");
			}
			return;
		default:
			return;
		}

		DialogHelper.showMessage(a, "MEDIA REQUEST FAILED: " + type);	
	}
	
	private void requestLocationPermission(String origin, GeolocationPermissions.Callback callback)
	{
		Context ctx = getContext();
		if (ctx == null)
			return;
		
		// If permission is already granted, the origin is allowed at once and the decision
		// retained (third argument true). Otherwise the callback is stored and the permission
		// requested, and onRequestPermissionsResult answers later.
		if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
		{
			pendingGeoCallback = callback;
			pendingGeoOrigin = origin;

			// The hint toast appears only when the system reports that a rationale should be
			// shown, typically after an earlier denial.
			if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
				Toast.makeText(ctx, R.string.LOCATION_PERMISSION_HINT, Toast.LENGTH_LONG).show();
			
			// Request code 88 must match the check in onRequestPermissionsResult.
			requestPermissions(new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 88);
		}
		else
			callback.invoke(origin, true, true);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(WebView webView)
	{
		WebSettings settings = webView.getSettings();
		// JavaScript, geolocation and DOM storage are switched on so pages can run scripts, reach
		// the location prompt below and keep local storage.
		settings.setJavaScriptEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
				
		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
			{
				requestLocationPermission(origin, callback);
			}
			
			@Override
			public void onHideCustomView()
			{
				super.onHideCustomView();
			}
			
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				super.onProgressChanged(view, progress);
				// Forwards the load percentage, 0 to 100, to the inherited progress display.
				setProgress(progress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				onTitleChanged(title);
			}

			// Full-screen custom views are not shown; they are dismissed right away
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				super.onShowCustomView(view, callback);
				if (callback != null)
					callback.onCustomViewHidden();
			}

			@Override
			public boolean onShowFileChooser(WebView view,
					ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
			{
				return handleFileChooser(filePathCallback, fileChooserParams);
			}

			// Android 4.1 to 4.4 ask for a single file through this hidden method instead
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture)
			{
				WebViewFragment.this.filePathCallback = filePathCallback;
				dispatch(LinkType.FILE_CHOOSER, null);
			}
		});
		
		// Both hooks below post their UI work with runOnUiThread and do nothing once the fragment
		// has no activity.
		webView.setWebViewClient(new BaseWebViewClient()
		{
			@Override
			protected void onLoadingChanged(boolean loading, boolean errorPage)
			{
				Activity a = getActivity();
				if (a == null)
					return;
				
				a.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						setLoadingState(loading, errorPage);
					}
				});
			}
			
			@Override
			protected void showErrorToast(int resId, String url)
			{
				Activity a = getActivity();
				if (a == null)
					return;

				a.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String msg = getContext().getString(resId);
						// Dev builds append the failing URL in parentheses to the message.
						if (BaseApplication.isDevBuild())
							msg += " (" + url + ")";

						Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				onPageLoaded(url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true stops the WebView from loading the URL because handleUrl has
				// dispatched it; false lets the page load in place.
				return handleUrl(url);
			}
		});
	}
	
	/**
	 * Default for the lap_include_client argument; subclasses override it to POST client
	 * parameters by default.
	 */
	protected boolean shouldIncludeClient()
	{
		return false;
	}
	
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without arguments, every flag keeps its false default, url stays null and
		// shouldIncludeClient is never consulted.
		if (getArguments() != null)
		{
			url = getArguments().getString("lap_linkurl", null);
			html = getArguments().getString("lap_html", null);
			portraitOnly = getArguments().getBoolean("lap_portraitonly", false);
			keepScreenOn = getArguments().getBoolean("lap_keepscreenon", false);
			includeClient = getArguments().getBoolean("lap_include_client", shouldIncludeClient());
			urlOverrideSysCmd = getArguments().getBoolean("lap_url_override_sys_cmd", false);
		}
		
		// Portrait is locked here in onCreate, before any view exists.
		if (portraitOnly)
		{
			Activity a = getActivity();
			if (a != null)
				a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);
		
		// The keep-screen-on flag holds only while this root view is visible.
		if (keepScreenOn)
			root.setKeepScreenOn(true);
		
		loadingContainer = (ViewGroup) root.findViewById(R.id.LOADING_CONTAINER);
		loadingContainer.setId(DisplayUtils.generateId("loading_container"));
		
		// The WebView is built once per fragment instance. On a later view rebuild, the existing
		// one is reused with its page and history, and the loading state is re-applied.
		if (webView == null)
		{			
			// Inflated without a parent, so only the WebView is kept and moved into
			// loadingContainer.
			webView = (WebView) inflater
					.inflate(R.layout.web_view, null)
					.findViewById(R.id.WEB_VIEW);
			
			configureWebView(webView);
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		}
		else
			setLoadingState(isLoadingEnabled(), false);

		loadingContainer.addView(webView);

		return root;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Detaches the WebView so the next onCreateView can add it to a new container; the WebView
		// itself is kept.
		loadingContainer.removeView(webView);
		loadingContainer = null;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the single registration in onAttach. The receiver stays active across detach
		// and reattach until the fragment is destroyed.
		BroadcastAction.unregister(getContext(), mediaListener);
		mediaListener = null;
		// The kept WebView ends with the fragment.
		if (webView != null)
			webView.destroy();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Answers the stored geolocation callback with the grant result without retaining it, then
		// clears the pending fields.
		if (requestCode == 88)
		{
			// Counts as granted only when exactly one result came back and it is granted; an empty
			// array denies.
			boolean result = (grantResults.length == 1)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED);
			
			if (pendingGeoCallback != null)
				pendingGeoCallback.invoke(pendingGeoOrigin, result, false);

			pendingGeoCallback = null;
			pendingGeoOrigin = null;
		}
		else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Back first steps through the page history; only when no earlier page exists does it fall
	 * through to the default handling.
	 */
	@Override
	protected boolean handleBackPress()
	{
		if ((webView != null) && webView.canGoBack())
		{
			goBack();
			return true;
		}

		return super.handleBackPress();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// When state is being restored and the instance is retained, the start URL is not loaded again.
		if ((savedInstanceState != null) && getRetainInstance())
			return;

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// With a blank or missing URL, the loading indicator is turned off and the HTML is
				// shown.
				if ((url == null) || (url.trim().length() == 0))
					showContent();
				else
					loadStartUrl();
			}
		});
	}

	
	@Override
	protected void onRetry()
	{
		super.onRetry();
		// Retry reloads the start URL rather than the current page, resending the POST body when
		// includeClient is set.
		reloadPage();
	}

	@Override
	public int getListenerPriority()
	{
		return 1000;
	}
	
	protected WebView getWebView()
	{
		return webView;
	}
	
	public void goBack()
	{
		if (webView != null)
		{
			// Posts the step to the UI thread, so it can be called from any thread.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					webView.goBack();
				}
			});
		}
	}
	
	public void goBackToFirst()
	{
		// Returns to the first entry of the history
		if (webView != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{					
					// Steps back by the current index. For example, with 4 entries and the third one
					// current, direction is -2, landing on entry 0.
					int direction = -webView.copyBackForwardList().getCurrentIndex();
				    if (webView.canGoBackOrForward(direction))
				        webView.goBackOrForward(direction);
				}
			});
		}
	}

	/**
	 * Hook called from onPageFinished with the finished URL; it does nothing here.
	 */
	protected void onPageLoaded(String url)
	{	
	}

	/**
	 * Sends the title to every interested owner: a parent that is a TitleListener, a parent
	 * ScreenFragment's detail title, and a TitleListener activity. A parent that is both gets it
	 * twice.
	 */
	protected void onTitleChanged(String title)
	{
		Fragment parent = getParentFragment();
		if (parent instanceof TitleListener)
			((TitleListener) parent).onTitleReceived(title);

		if (parent instanceof ScreenFragment)
			((ScreenFragment) parent).setDetailTitle(title);

		Activity a = getActivity();
		if (a instanceof TitleListener)
			((TitleListener) a).onTitleReceived(title);
	}

	protected boolean handleUrl(String url)
	{
		if (url.startsWith("tel:") || url.startsWith("callto:"))
			dispatch(LinkType.TEL, url);
		else if (url.startsWith("mailto:"))
			dispatch(LinkType.MAILTO, url);
		else if (url.startsWith("app-http"))
			dispatch(LinkType.APP_HTTP, url.replace("app-http", "http"));
		else if (url.startsWith("appnav-http"))
			dispatch(LinkType.APPNAV_HTTP, url.replace("appnav-http", "http"));
		else if (url.startsWith("appabc-http"))
			dispatch(LinkType.APPABC_HTTP, url.replace("appabc-http", "http"));
		else if (url.startsWith("image-upload://"))
		{
			try
			{
				String request = url.replace("image-upload://", "");
				dispatch(LinkType.IMAGE_UPLOAD, URLDecoder.decode(request, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				Logger.logThrowable(e);
			}
		}
		else if (url.startsWith("scan-barcode://"))
		{
			try
			{
				String request = url.replace("scan-barcode://", "");
				dispatch(LinkType.SCAN_BARCODE, URLDecoder.decode(request, "UTF-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				Logger.logThrowable(e);
			}
		}
		else if (url.endsWith(".pdf"))
			// use external viewer
			dispatch(LinkType.EXTERNAL, url);
		else if (urlOverrideSysCmd && url.startsWith(ServerUrls.buildUrl(ServerUrls.UrlPath.SETTINGS_CLOSE_URL)))
			dispatch(LinkType.CLOSE_DIALOG, null);
		else if (urlOverrideSysCmd && url.startsWith(ServerUrls.buildUrl(ServerUrls.UrlPath.LOGOUT_URL)))
			dispatch(LinkType.LOGOUT, null);
		else if (urlOverrideSysCmd && url.startsWith(ServerUrls.buildUrl(ServerUrls.UrlPath.SERVICE_URL)))
			dispatch(LinkType.SERVICE, null);
		else if (urlOverrideSysCmd && url.startsWith(ServerUrls.buildUrl(ServerUrls.UrlPath.RELAUNCH_URL)))
			dispatch(LinkType.RELAUNCH, null);
		else if (url.startsWith(ServerUrls.buildUrl(ServerUrls.UrlPath.SHOW_BATTERY_SETTINGS)))
		{
			dispatch(LinkType.SHOW_BATTERY_SETTINGS, null);
		}
		else
		{
			// App URLs and the current start URL load in place unless the link carries flag
			// parameters.
			String target = UrlUtils.normalize(url);
			if (UrlUtils.isAppUrl(target) || matchesCurrentUrl(target))
			{
				LaunchFlag[] triggerFlags = new LaunchFlag[] {
						LaunchFlag.PORTRAIT_ONLY, LaunchFlag.KEEP_SCREEN_ON
				};
								
				String[] params = new String[] {
						"portrait-only=1", "keep-screen-on=1"
				};

				// Link flags only open a new screen if this one uses none of them
				boolean flagsActive = portraitOnly || keepScreenOn;
				EnumSet<LaunchFlag> actualFlags = null;

				// params and triggerFlags are parallel arrays. For example, with neither flag
				// active here, a URL containing keep-screen-on=1 yields {KEEP_SCREEN_ON} and opens
				// as APP_HTTP. With either flag already active, the same URL returns false and
				// loads in place.
				for (int i = 0; i < params.length; ++i)
				{
					if (url.contains(params[i]) && !flagsActive)
					{
						if (actualFlags == null)
							actualFlags = EnumSet.noneOf(LaunchFlag.class);

						actualFlags.add(triggerFlags[i]);									
					}
				}
				
				if (actualFlags != null)
					dispatchWithFlags(LinkType.APP_HTTP, actualFlags, url);
				else
					return false;
			}
			else
			{
				// The app component's Snapshot decides what is internal. A URL opens externally
				// only if neither its raw nor its normalized form is internal.
				Snapshot ds = BaseApplication.getApp(getContext())
						.getComponent().getDataSource();

				if (!ds.isInternalUrl(url) && !ds.isInternalUrl(target))
					dispatch(LinkType.EXTERNAL, url);
				else
					return false;
			}
		}
		
		return true;
	}

	@Override
	public void onAttach(Context ctx)
	{
		super.onAttach(ctx);
		
		// Registers once per instance; the null check keeps a reattach from adding a second
		// receiver.
		if (mediaListener == null)
		{
			mediaListener = BroadcastAction.MEDIA_REQUEST_COMPLETED.register(ctx,
					new BroadcastAction.ActionReceiver()
			{			
				@Override
				public void handleIntent(Intent intent)
				{
					handleMediaResult(intent);
				}
			});
		}
	}
	
	public void reloadPage()
	{
		if (webView != null)
		{
			// Runs on the UI thread and reloads the start URL, not the current page.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					loadStartUrl();
				}
			});
		}
	}
}
