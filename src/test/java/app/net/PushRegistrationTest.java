/*
 * Checks that ServerChecker.registerFcm sends a push token to the stub server and turns the
 * server's answers into FcmStatus values. Each test points ServerUrls at a freshly started
 * StubServer and makes the JVM trust it. It then either inspects the requests the stub recorded or
 * forces a response status with setStatus.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ServerUrls;
import stubs.StubServer;

/** The push registration call, ServerChecker.registerFcm, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
	@Test
	public void aTokenReachesTheServerAsItsRegistrationAndIsAccepted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (StubServer server = StubServer.start()) {
			server.trustInThisJvm();
			ServerUrls.configure(app, server.getHost());

			// The token holds a colon, a slash and a non-ASCII letter, so the body must carry it
			// as URL-safe Base64 of its UTF-8 bytes, then form-encoded. Passing true is expected
			// to add unregister=1.
			assertEquals(ServerChecker.FcmStatus.OK, ServerChecker.registerFcm(app, "push-token:1/ä", true));

			StubServer.Received request = server.getReceived().get(0);
			assertEquals("POST /updatefcm/", request.method + " " + request.path);
			String registration = Base64.getUrlEncoder().encodeToString("push-token:1/ä".getBytes(StandardCharsets.UTF_8));
			// Each field is matched with its leading ampersand, so it must follow another field
			// rather than open the body.
			assertTrue(request.bodyText(), request.bodyText().contains("&fcm=1"));
			assertTrue(request.bodyText(), request.bodyText().contains("&registration=" + URLEncoder.encode(registration, "UTF-8")));
			assertTrue(request.bodyText(), request.bodyText().contains("&unregister=1"));
		}
	}

	@Test
	public void anEmptyTokenSendsNothingAndTheServersErrorsAreTold() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (StubServer server = StubServer.start()) {
			server.trustInThisJvm();
			ServerUrls.configure(app, server.getHost());

			assertEquals(ServerChecker.FcmStatus.ERROR_UNKNOWN, ServerChecker.registerFcm(app, "", false));
			assertTrue(server.getReceived().isEmpty());

			// 400 maps to INVALID and 401 to UNAUTHENTICATED, while 503 gives ERROR_UNKNOWN, the
			// same status as the empty token.
			server.setStatus(400);
			assertEquals(ServerChecker.FcmStatus.INVALID, ServerChecker.registerFcm(app, "push-token", false));
			server.setStatus(401);
			assertEquals(ServerChecker.FcmStatus.UNAUTHENTICATED, ServerChecker.registerFcm(app, "push-token", false));
			server.setStatus(503);
			assertEquals(ServerChecker.FcmStatus.ERROR_UNKNOWN, ServerChecker.registerFcm(app, "push-token", false));
		}
	}
}
