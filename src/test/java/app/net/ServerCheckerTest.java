/*
 * Exercises the plain and the length-limited HTTP fetches. One test reads a file through
 * StubServer and collects every progress callback. The other queues two MockWebServer answers, one
 * chunked and one with a fixed length, and fetches the same URL twice, so each request takes the
 * next queued answer.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCheckerTest {
	@Test
	public void fetchContentGetsTheBodyAndReportsProgress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (StubServer server = StubServer.start()) {
			server.trustInThisJvm();
			List<Integer> progress = new ArrayList<>();

			String body = ServerChecker.fetchContent(app, "https://" + server.getHost() + "/abc.xml", progress::add);

			// The stub serves stubs/data/abc.plist for /abc.xml with its placeholder host replaced
			// by the stub's own host, so the expected body is built the same way.
			String file = new String(Files.readAllBytes(new File("stubs/data/abc.plist").toPath()), StandardCharsets.UTF_8);
			assertEquals(file.replace("app.service.example", server.getHost()), body);
			assertEquals("GET /abc.xml", server.getReceived().get(0).method + " " + server.getReceived().get(0).path);
			// The list keeps callbacks in arrival order, so its first element is the first report
			// and its last the final one.
			assertEquals(Integer.valueOf(0), progress.get(0));
			assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
			assertTrue(progress.stream().allMatch(percent -> percent >= 0 && percent <= 100));
			// A resource the stub does not have makes fetchContent return null instead of
			// throwing.
			assertNull(ServerChecker.fetchContent(app, "https://" + server.getHost() + "/missing.xml", progress::add));
		}
	}

	@Test
	public void aLimitedFetchRefusesABodyWithoutContentLength() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (MockWebServer server = new MockWebServer()) {
			String version = "<plist version=\"1.0\"><dict><key>lastchanged</key><string>2026-12-18 06:00:00</string></dict></plist>";
			// A chunked answer, here in 16-byte chunks, has no Content-Length header, so the
			// 10,000-byte limit cannot be checked up front and the fetch reports an error with no
			// body. The same text sent with a fixed length comes back whole.
			server.enqueue(new MockResponse().setChunkedBody(version, 16));
			server.enqueue(new MockResponse().setBody(version));
			String url = server.url("/version.xml").toString();

			HttpFetcher.HttpResponse chunked = HttpFetcher.fetchWithLengthLimit(app, url, RequestTimeout.NORMAL, 10_000);
			assertNull(chunked.getBody());
			assertNotNull(chunked.getError());
			assertEquals(version, HttpFetcher.fetchWithLengthLimit(app, url, RequestTimeout.NORMAL, 10_000).getBody());
		}
	}
}
