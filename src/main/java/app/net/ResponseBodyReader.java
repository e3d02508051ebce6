/*
 * Reads an OkHttp response body into a UTF-8 string, with an optional limit on the number of bytes
 * received. readResponse rejects status codes of 300 and above and checks the declared length
 * against the limit. It then layers a counting stream and, for a gzip content type, a GZIP stream
 * over the raw body before handing off to readBody. readBody drains the stream in chunks and
 * compares the counted bytes with the declared length. The caller's listener receives 50, then
 * scaled values while reading, then 100.
 */
package app.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

class ResponseBodyReader {

	static class ReadResult {
		private final long length;
		private final String text;

		private ReadResult(String text, long length) {
			this.text = text;
			this.length = length;
		}

		public long getLength() {
			return length;
		}

		public String getText() {
			return text;
		}
	}

	static class ContentLengthException extends Exception {
		public ContentLengthException(String message) {
			super(message);
		}
	}

	private String readBody(InputStream stream, CountingInputStream counter, final long expectedLength, boolean checkLength, HttpFetcher.ProgressListener progressListener) throws ContentLengthException, IOException {
		// Declared lengths above Integer.MAX_VALUE cannot be cast to size the builder below, so
		// they are rejected before anything is read.
		if (expectedLength > Integer.MAX_VALUE) {
			throw new ContentLengthException("invalid content length: " + expectedLength);
		} else {
			final int bufferSize = expectedLength <= 0 ? 4096 : (int) expectedLength;
			StringBuilder builder = new StringBuilder(bufferSize);

			char[] buffer = new char[1024];
			int totalRead = 0;
			try {
				Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
				int num;
				while ((num = reader.read(buffer)) != -1) {
					progressListener.onProgress(totalRead * 2);
					builder.append(buffer, 0, num);
					totalRead += num;
					// The counter sits under any GZIP stream, so it counts bytes received rather
					// than decoded ones. It is non-null exactly when checkLength is true.
					if (checkLength && counter.getCount() > expectedLength) {
						throw new ContentLengthException("expected content length (" + expectedLength + ") exceeded: " + counter.getCount());
					}
				}
			} finally {
				stream.close();
			}
			// Once the stream ends, the byte count must equal the declared length exactly. For
			// example, a declared 5000 with 4990 bytes received throws here.
			if (checkLength && counter.getCount() != expectedLength) {
				throw new ContentLengthException("expected content length (" + expectedLength + ") mismatch: " + counter.getCount());
			}

			return builder.toString();
		}
	}

	ReadResult readResponse(Response response, final long maxLength, final HttpFetcher.ProgressListener progress) throws ContentLengthException, IOException {
		if (response.code() >= 300) {
			ResponseBody body = response.body();
			if (body != null) {
				body.close();
			}
			throw new IOException(response.message() + " (" + response.code() + ")");
		}

		ResponseBody body = response.body();

		String text;
		if (body == null) {
			// A missing body is not an error here: the result carries null text and a length of
			// -1.
			return new ReadResult(null, -1);
		}

		final long contentLength = body.contentLength();

		final boolean limitContentLength = maxLength > 0;
		// With a limit set, an unknown length (-1) or zero is also rejected. For maxLength 5000, a
		// declared 6000 or -1 both fail before any read.
		if (limitContentLength && (contentLength <= 0 || contentLength > maxLength)) {
			throw new ContentLengthException("max content length (" + maxLength + ") mismatch: " + contentLength);
		}

		InputStream stream = body.byteStream();
		final CountingInputStream counter = limitContentLength ? new CountingInputStream(stream) : null;
		if (counter != null) {
			stream = counter;
		}

		if (body.contentType() != null && body.contentType().toString().equals("application/x-gzip")) {
			stream = new GZIPInputStream(stream);
		}
		progress.onProgress(50);
		// readBody passes twice the chars read so far. For contentLength 1000 and 300 chars read,
		// that is 600/1000, reported as 60.
		text = readBody(stream, counter, contentLength, limitContentLength, new HttpFetcher.ProgressListener() {
			@Override
			public void onProgress(int i) {
				if (contentLength > 0) {
					// This yields i / contentLength capped at 1, in percent. The result is skipped
					// when the length is unknown.
					progress.onProgress(Math.round(Math.min((float) i / contentLength, 1.0F) * 100.0F));
				}
			}
		});
		progress.onProgress(100);
		return new ReadResult(text, contentLength);
	}
}
