/*
 * WebViewClient base that turns page start and finish into onLoadingChanged calls. A finished page
 * is flagged as an error page when a load error was reported for that same URL. Every form of
 * error callback records the page's failing URL. onPageFinished consumes it, calls the showErrorToast
 * hook on a match, and clears it for the next load.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;
import app.R;

abstract class BaseWebViewClient extends WebViewClient
{	
	/**
	 * Set by onLoadError and cleared after every onPageFinished, so it only marks the load in
	 * progress.
	 */
	private String lastFailedUrl;

	/**
	 * Exact string match; on a hit it also calls showErrorToast before returning true.
	 */
	private boolean matchesFailedUrl(String url)
	{
		if ((lastFailedUrl != null) && (url != null)
				&& lastFailedUrl.equals(url))
		{
			showErrorToast(R.string.PAGE_LOAD_ERROR, url);
			return true;
		}
		
		return false;
	}

	private void onLoadError(WebView view, String url, int errorCode)
	{
		// 503 is not treated as a load error
		if (errorCode == 503)
            return;

		Logger.logDebug("URL error: " + url + "(" + errorCode + ")");
		lastFailedUrl = url;
	}
	
	/**
	 * Called when a page starts or finishes loading
	 */
	protected void onLoadingChanged(boolean loading, boolean errorPage)
	{
	}
    
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);

		boolean errorPage = matchesFailedUrl(url);
		lastFailedUrl = null;
		onLoadingChanged(false, errorPage);
	}
	
	protected void showErrorToast(int resId, String url)
	{		
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		onLoadingChanged(true, false);
	}

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        onLoadError(view, failingUrl, errorCode);
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
        super.onReceivedError(view, request, error);
        // Both error overloads and HTTP errors end in onLoadError; for example, a 404 marks the
        // URL and a 503 leaves it unmarked. A failed sub-resource leaves the page's mark.
        if (request.isForMainFrame())
            onLoadError(view, request.getUrl().toString(), error.getErrorCode());
    }
    
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame())
            onLoadError(view, request.getUrl().toString(), errorResponse.getStatusCode());
    }
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		Logger.logInfo("SSL error: (" + error.getUrl() + ")");
		// Only logs; the default handling in super cancels the load.
		super.onReceivedSslError(view, handler, error);
	}
}
