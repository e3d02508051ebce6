/*
 * Sends images and form data to a server over HTTP POST, and reports the outcome either through
 * UploadCallback or as a returned status code. resizeAndUpload can shrink the image into a temp
 * file in the cache when the URL carries max_width, then hands the resulting URI to uploadUri.
 * uploadUri opens a file or content stream and picks an upload filename. uploadStream builds a
 * multipart request: each AppState parameter becomes a text part through writeTextPart, then
 * writeFilePart adds the one file part, and the method returns the HTTP status or 0. postForm
 * sends a url-encoded body instead, made from AppState's query string plus the caller's
 * parameters.
 */
package app.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import app.core.Logger;
import app.R;
import imageutil.ColorUtils;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ImageUploader {

    // ========================================================================
    // Interface
    // ========================================================================
    public interface UploadCallback {
        /**
         * success is true only for HTTP 200 from an image upload, or for any 2xx from a form post.
         * message is a localized string, or null after a successful form post.
         */
        void onResult(boolean success, String message);
    }

    // ========================================================================
    // Image Resizing & Upload
    // ========================================================================
    public static void resizeAndUpload(final Context context, final String actionUrl, final Uri sourceUri, final UploadCallback callback) {
        // Resizing, uploading, the callback and cleanup all run on the AsyncTask worker thread, so
        // onResult is called off the main thread and must post to the UI itself before touching
        // views.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Starts as the caller's URI. It is replaced by the temp file's URI after a
                // successful resize, or by null when a resize was requested but failed.
                Uri effectiveUri = sourceUri;
                File tempFile = null;
                
                int maxWidth;
                try {
                    // max_width is read from the upload URL's own query. For example,
                    // ...?max_width=800 passes 800 to resizeImage, while a missing parameter gives
                    // -1 and the image is sent unchanged.
                    maxWidth = parseMaxWidth(actionUrl);
                } catch (NumberFormatException e) {
                    // A non-numeric max_width reports the resize-failed message and uploads
                    // nothing. No temp file has been created yet, so there is nothing to delete.
                    callback.onResult(false, context.getString(R.string.imageResizeFailed));
                    return null;
                }
                if (maxWidth > 0) {
                    boolean resized = false;
                    try {
                        // The temp file is created in the app cache directory before resizing so
                        // resizeImage has a target. It is deleted only after the callback has run.
                        tempFile = File.createTempFile("imgr__", ".jpg", context.getCacheDir());
                        resized = ColorUtils.resizeImage(context, sourceUri, tempFile, maxWidth);
                    } catch (IOException e) {
                        // An IOException from creating the file or from resizing leaves resized
                        // false, which abandons the upload below.
                        Logger.logThrowable(e);
                    }
                    if (resized) {
                        effectiveUri = Uri.fromFile(tempFile);
                    } else {
                        // null makes the branch below report a resize failure instead of uploading
                        // the unresized original.
                        effectiveUri = null;
                    }
                }

                boolean success = false;
                String message;
                if (effectiveUri == null) {
                    message = context.getString(R.string.imageResizeFailed);
                } else {
                    int responseCode = uploadUri(context, effectiveUri, actionUrl);
                    // Only exactly 200 counts as success. Other 2xx codes, and the 0 that
                    // uploadUri returns on a local failure, report upload failure.
                    if (responseCode == 200) {
                        success = true;
                        message = context.getString(R.string.imageUploadSucceeded);
                    } else {
                        message = context.getString(R.string.imageUploadFailed);
                    }
                }
                
                callback.onResult(success, message);
                
                // This runs after the callback, so the file still exists while the callback runs.
                // It also runs after a failed resize, because createTempFile may have succeeded
                // before resizing failed.
                if (tempFile != null) {
                    tempFile.delete();
                }

                return null;
            }
        }.execute();
    }

    /**
     * Returns -1 when no resize should happen. A value outside 0..3000 is ignored; for example
     * max_width=4000 gives -1. Zero passes the range check but then fails the caller's "> 0" test.
     * A value that is not numeric throws NumberFormatException, which fails the upload.
     */
    private static int parseMaxWidth(String actionUrl) {
        // getQueryParameter returns the decoded value of the first max_width in the query, or null
        // when the parameter is absent.
        String widthStr = Uri.parse(actionUrl).getQueryParameter("max_width");
        if (widthStr == null) return -1;
        int val = Integer.parseInt(widthStr);
        return (val < 0 || val > 3000) ? -1 : val;
    }

    // ========================================================================
    // Form Posting
    // ========================================================================
    public static void postForm(final Context context, final String actionUrl, final String postParams, final UploadCallback callback) {
        // Runs on the AsyncTask worker thread, and the callback is called on that thread. It
        // receives false with the form-post-failed message on any IOException, including a
        // malformed URL, a timeout or a non-2xx status; otherwise it receives true and null.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(actionUrl);
                    // The AppState query string always comes first, and postParams is appended
                    // after an ampersand, e.g. "a=1" and "b=2" give "a=1&b=2". Nothing here
                    // encodes postParams, so it must arrive already URL-encoded.
                    String queryString = app.core.AppState.getQueryString(context);
                    if (postParams != null) {
                        queryString = queryString + "&" + postParams;
                    }
                    // Content-Length is taken from this byte count, so the body is encoded before
                    // the header is set. For non-ASCII text the UTF-8 byte length exceeds the
                    // string length.
                    byte[] payload = queryString.getBytes(StandardCharsets.UTF_8);

                    connection = (HttpURLConnection) url.openConnection();
                    // A 3 s read timeout and a 5 s connect timeout. When either expires, a
                    // SocketTimeoutException (an IOException) takes the failure path.
                    connection.setReadTimeout(3000);
                    connection.setConnectTimeout(5000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", NetworkUtils.getUserAgent(context));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");
                    connection.setRequestProperty("Content-Length", Integer.toString(payload.length));
                    connection.setUseCaches(false);
                    connection.setDoOutput(true);
                    
                    // Writing the body before connect() works because getOutputStream opens the
                    // connection implicitly. The connect() call that follows then has no effect.
                    connection.getOutputStream().write(payload);
                    connection.connect();

                    // A status outside 2xx does not raise an IOException by itself, so it is
                    // thrown here to take the error path.
                    int responseCode = connection.getResponseCode();
                    Logger.logInfo("upload post response: " + responseCode);
                    // Integer division groups codes by class: 204 / 100 = 2 passes, while 302 /
                    // 100 = 3 and 404 / 100 = 4 fail.
                    if (responseCode / 100 != 2) {
                        throw new IOException("HTTP " + responseCode);
                    }
                } catch (IOException e) {
                    Logger.logInfo("upload post error: " + e.getMessage());
                    String errorMessage = context.getString(R.string.formPostFailed);
                    callback.onResult(false, errorMessage);
                    return null;
                } finally {
                    // disconnect runs on both paths. On failure it runs after the callback has
                    // already been invoked.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                
                // Reached only when no exception was thrown.
                callback.onResult(true, null);
                return null;
            }
        }.execute();
    }

    // ========================================================================
    // Direct Upload Methods
    // ========================================================================
    public static int uploadBytes(Context context, byte[] bytes, String filename, String actionUrl) {
        // Uploads the array under the given filename, with session parameters. Returns the HTTP
        // status, or 0 when an exception came before the status was read.
        InputStream stream = new ByteArrayInputStream(bytes);
        return uploadStream(context, stream, filename, actionUrl, true);
    }

    /**
     * Returns the HTTP status, or 0 when no stream could be opened or the request failed before a
     * status arrived.
     */
    public static int uploadUri(Context context, Uri uri, String actionUrl) {
        InputStream stream = null;
        // When the URI's path exists as a regular file, as with the file URI from resizeAndUpload,
        // the file is read directly. Otherwise the content resolver opens the URI.
        String uriStr = uri.getPath();
        File file = new File(uriStr);
        String filename = "image.png";

        if (file.isFile()) {
            try {
                stream = new FileInputStream(file);
                // Local files are named by extension only: a path ending in .png gives image.png
                // and any other path gives image.jpg, so photo.webp is sent as image.jpg.
                if (uriStr.endsWith(".png")) {
                    filename = "image.png";
                } else {
                    filename = "image.jpg";
                }
            } catch (FileNotFoundException e) {
                Logger.logInfo("Source file does not exist :" + uri);
            }
        } else {
            try {
                // openInputStream can throw FileNotFoundException, which leaves stream null and
                // makes this method return 0.
                stream = context.getContentResolver().openInputStream(uri);
                String mimeType = context.getContentResolver().getType(uri);
                // A missing MIME type is treated as JPEG. PNG keeps the default image.png, and any
                // other type takes its own extension, e.g. image/gif gives image.gif.
                if (mimeType == null || mimeType.equals("image/jpeg")) {
                    filename = "image.jpg";
                } else if (!mimeType.equals("image/png")) {
                    filename = "image." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                }
            } catch (FileNotFoundException e) {
                Logger.logInfo("Source content does not exist :" + uri);
            }
        }

        // No request is made without a stream. 0 is not a real HTTP status, so callers can read it
        // as a local failure.
        if (stream == null) {
            return 0;
        }

        // uploadStream closes this stream in its finally block.
        return uploadStream(context, stream, filename, actionUrl, true);
    }

    // ========================================================================
    // Internal Upload Logic
    // ========================================================================
    private static int uploadStream(Context context, InputStream stream, String uploadFileName, String actionUrl, boolean includeSessionParams) {
        // serverResponseCode stays 0 when the URL is malformed or an IOException comes before
        // getResponseCode returns.
        HttpURLConnection connection = null;
        DataOutputStream dataOutputStream = null;
        int serverResponseCode = 0;

        // This field name is sent both as a request header carrying the filename and, in
        // writeFilePart, as the file part's name.
        String formField = "uploaded_file";

        try {
            URL url = new URL(actionUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", NetworkUtils.getUserAgent(context));
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary literal here must equal the ones in writeFilePart and writeTextPart.
            // The three repeat it instead of sharing a constant, so a change must touch all three.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
            connection.setRequestProperty(formField, uploadFileName);

            // Opening the output stream commits the request headers, so every request property
            // must be set before this line.
            dataOutputStream = new DataOutputStream(connection.getOutputStream());

            // Text parts must come before the file part, because writeFilePart writes the closing
            // boundary and anything after it would fall outside the multipart body.
            if (includeSessionParams) {
                List<Pair<String, String>> params = app.core.AppState.getParams(context);
                for (Pair<String, String> param : params) {
                    // Pair.first is the field name and Pair.second is the value, matching
                    // writeTextPart's (value, stream, name) argument order.
                    writeTextPart(param.second, dataOutputStream, param.first);
                }
            }

            writeFilePart(stream, dataOutputStream, uploadFileName);

            // Blocks until the server replies.
            serverResponseCode = connection.getResponseCode();
            String serverResponseMessage = connection.getResponseMessage();

            Logger.logInfo("Upload file HTTP response is : " + serverResponseMessage + ": " + serverResponseCode);

            // The output stream is closed only on success; on an exception disconnecting the
            // connection releases it. The source stream is closed on every path, below.
            dataOutputStream.flush();
            dataOutputStream.close();

        } catch (MalformedURLException e) {
            Logger.logInfo("Upload file to server error: " + e.getMessage());
        } catch (IOException e) {
            Logger.logInfo("Upload file to server error:" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                // Both callers pass a non-null stream, so the stream is closed on success and on
                // every failure path.
                stream.close();
            } catch (IOException e) {
                // a failed close does not change the upload's result
            }
        }

        return serverResponseCode;
    }

    /**
     * Writes the one file part followed by the closing boundary, so it must be the last part
     * written to the body.
     */
    private static void writeFilePart(InputStream stream, DataOutputStream dataOutputStream, String uploadFileName) throws IOException {
        String twoHyphens = "--";
        String boundary = "*****";
        String lineEnd = "\r\n";
        String formField = "uploaded_file";

        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + formField + "\"" + "; filename=\"" + uploadFileName + "\"" + lineEnd);
        // The part's Content-Type is guessed from the filename's extension alone, never from the
        // bytes.
        dataOutputStream.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(uploadFileName) + lineEnd);
        dataOutputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        dataOutputStream.flush();

        // Chunks of up to 1 MB are copied until the stream's end (-1); available() is no measure
        // of what is left, as a stream may report 0 before its end.
        int maxBufferSize = 1024 * 1024; // 1 MB
        byte[] buffer = new byte[maxBufferSize];

        // read may return fewer bytes than requested, so each write uses bytesRead. For example, a
        // 2.5 MB image takes at least three reads of up to 1 MB.
        int bytesRead = stream.read(buffer, 0, maxBufferSize);
        while (bytesRead != -1) {
            dataOutputStream.write(buffer, 0, bytesRead);
            bytesRead = stream.read(buffer, 0, maxBufferSize);
        }

        // The CRLF ends the file data, and the boundary with trailing hyphens closes the whole
        // multipart body.
        dataOutputStream.writeBytes(lineEnd);
        dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
        dataOutputStream.flush();
    }

    /**
     * The third argument is written as the field name and the first as the body text.
     */
    private static void writeTextPart(String value, DataOutputStream dataOutputStream, String name) throws IOException {
        String twoHyphens = "--";
        String boundary = "*****";
        String lineEnd = "\r\n";

        // No closing boundary is written here; writeFilePart adds it after the last part.
        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + lineEnd);
        dataOutputStream.writeBytes("Content-Type: text/plain; charset=utf-8" + lineEnd);
        dataOutputStream.writeBytes(lineEnd);
        // The value line ends with CRLF, and the next part's boundary line follows directly.
        dataOutputStream.writeBytes(value + lineEnd);
        dataOutputStream.flush();
    }
}
