/*
 * Performs one blocking HTTP request per call through OkHttp and wraps the outcome in an
 * HttpResponse holding the body, the status code and an optional error text. All four
 * package-level entry points funnel into execute. It builds a fresh client with the caller's
 * timeouts, a WebView-backed cookie jar and a 50 MiB disk cache. It sends a GET or a form POST
 * carrying client and app ids, then hands the body to ResponseBodyReader with an optional length
 * cap and progress listener.
 */
package app.net;

import android.content.Context;
import android.webkit.CookieManager;

import app.core.AppState;
import app.core.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * This class can be used to fetch a resource of arbitrary length from the web,
 * optionally using a POST request. The class is implemented mainly as a
 * convenience to abstract out stuff used only within this package.
 */
public class HttpFetcher {

    /**
     * Receives progress from the reader; execute always reports 0 itself before the call is made,
     * whether or not the caller supplied a listener.
     */
    interface ProgressListener {
        /**
         * Called with the current progress of the operation.
         * @param percentage percentage ratio of fetch progress
         */
        public void onProgress(int percentage);
    }

    /**
     * Immutable result of execute: code is the HTTP status, or -1 when the request failed with an
     * IOException, and body is null for both that case and any non-2xx status.
     */
    static class HttpResponse {
        private final String body;
        private final int code;
        /**
         * Set only when the reader throws ContentLengthException; the HTTP code is then still the
         * real status.
         */
        private final String error;

        private HttpResponse(String body, int code) {
            this(body, code, null);
        }

        private HttpResponse(String body, int code, String error) {
            this.body = body;
            this.code = code;
            this.error = error;
        }

        public String getError() { return error; }
        public int getCode() { return code; }
        public String getBody() { return body; }
    }

    /**
     * Issues a HTTP POST request to the given URL, sends all parameters to the
     * server and tries to fetch the body of the response.
     * This method MUST NOT be called from the main UI thread.
     */
    static HttpResponse fetch(Context context, final String url, RequestTimeout timeout) {
        // Always a POST with only the client and app_id fields, keeping cookies and reading the
        // body without a length cap.
        return fetchWithParams(context, url, null, true, timeout);
    }

    static HttpResponse fetchWithLengthLimit(Context context, String url,
            RequestTimeout timeout, int maxLength) {
        // Also always a POST; a maxLength of 0 here returns the status code without reading any
        // body.
        return execute(context, url, true, null, true, timeout, maxLength, null);
    }

    static HttpResponse fetchWithParams(Context context, String url,
            Map<String, String> extra, boolean keepCookies, RequestTimeout timeout) {
        return execute(context, url, true, extra, keepCookies, timeout, -1, null);
    }

    static HttpResponse fetchWithListener(Context context, String url,
            boolean post, RequestTimeout timeout, ProgressListener listener) {
        // The only entry point that can issue a GET, when post is false; no form body is built
        // then.
        return execute(context, url, post, null, true, timeout, -1, listener);
    }

    /**
     * A maxLength of 0 skips reading the body; -1 leaves the length to the reader. Network
     * failures return code -1 with no body.
     */
    private static HttpResponse execute(Context context, String url, boolean post,
            Map<String, String> extra, boolean keepCookies, RequestTimeout timeout,
            int maxLength, ProgressListener listener) {
        // Replacing null with a no-op listener lets the rest of the method call onProgress without
        // null checks.
        listener = orDefaultListener(listener);

        final ResponseBodyReader reader = new ResponseBodyReader();

        Response response = null;
        CookieManager cookieManager = CookieManager.getInstance();
        // A new client and cache are built on every call, so connections are not reused between
        // requests; the cache size works out to 50 × 1024 × 1024 = 52,428,800 bytes in the app
        // cache directory.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout.connectTimeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeout.readTimeoutMillis, TimeUnit.MILLISECONDS)
                .cookieJar(new WebViewCookieJar(cookieManager, keepCookies))
                .cache(new Cache(context.getCacheDir(), 50 * 1024 * 1024))
                .build();
        // Setting Accept-Encoding explicitly keeps OkHttp from adding gzip and decompressing
        // transparently, so the reader receives the body bytes as sent.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("User-Agent", sanitizeUserAgent(
                        NetworkUtils.getUserAgent(context)))
                .header("Accept-Encoding", "identity");
        // Without this branch the builder defaults to GET.
        if (post) {
            requestBuilder.post(buildFormBody(context, extra));
        }
        try {
            String error = null;
            Request request = requestBuilder.build();
            Logger.logInfo("executing request: " + request.url());
            // Sent before the call starts, so a listener sees 0 even when the request then fails.
            listener.onProgress(0);
            response = client.newCall(request).execute();
            Logger.logInfo("completed request: " + request.url());
            int code = response.code();
            // Non-2xx responses return at once with a null body and no error text; the finally
            // block still closes the response.
            if (!response.isSuccessful()) {
                return new HttpResponse(null, code);
            }
            String data = null;
            // A maxLength of 0 skips the reader entirely, leaving data null with the real status
            // code.
            if (maxLength != 0) {
                try {
                    ResponseBodyReader.ReadResult readerResult = reader.readResponse(response, maxLength, listener);
                    data = readerResult.getText();
                    long actualLength = readerResult.getLength();
                    // A length of -1 from the reader means no declared length, so the size is
                    // estimated from the decoded text re-encoded with the default charset.
                    Logger.logInfo((data == null) ? "content length: invalid" :
                            (actualLength == -1) ?
                                    "content length (estimated): " + data.getBytes().length + " bytes" :
                                    "content length: " + actualLength + " bytes");
                } catch (ResponseBodyReader.ContentLengthException e) {
                    // The body stays unread into data, so the result carries the status code, a
                    // null body and this message.
                    error = e.getMessage();
                    Logger.logThrowable(e);
                }
            }
            return new HttpResponse(data, code, error);
        } catch (IOException e) {
            Logger.logThrowable(e);
        } finally {
            // Runs on every exit path, including the early return for non-success codes, so the
            // connection is always released.
            if (response != null) response.close();
        }
        // Reached only after an IOException, giving callers code -1 with no body and no error
        // text.
        return new HttpResponse(null, -1);
    }

    private static RequestBody buildFormBody(Context context, Map<String, String> extra) {
        String clientId = AppState.getClientId(context);
        String appId = AppState.getAppId(context);
        // client and app_id are added first and extra entries after them; FormBody appends, so a
        // duplicate key in extra is sent as a second field rather than replacing these.
        FormBody.Builder body = new FormBody.Builder()
                .add("client", clientId)
                .add("app_id", appId);
        if (extra != null) {
            for (Map.Entry<String,String> entry : extra.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return body.build();
    }

    private static ProgressListener orDefaultListener(ProgressListener listener) {
        if (listener == null) {
            listener = new ProgressListener() {
                public void onProgress(int n) {};
            };
        }
        return listener;
    }

    // replaces characters outside printable ASCII with '?'
    private static String sanitizeUserAgent(String value) {
        // Fast path: when every code point is in 0x20..0x7E the original string is returned
        // without copying.
        int length = value.length();
        for (int i = 0; i < length;) {
            int codePoint = value.codePointAt(i);
            if (codePoint > 0x1f && codePoint < 0x7f) {
                i += Character.charCount(codePoint);
            } else {
                okio.Buffer out = new okio.Buffer();
                out.writeUtf8(value, 0, i);
                while (i < length) {
                    codePoint = value.codePointAt(i);
                    out.writeUtf8CodePoint(codePoint > 0x1f && codePoint < 0x7f ? codePoint : '?');
                    i += Character.charCount(codePoint);
                }
                return out.readUtf8();
            }
        }
        return value;
    }
}
