/*
 * Drives WebActivity's media links under Robolectric against a stub server: image upload, the
 * page's file chooser and the barcode scanner, with the system's part played by the test. Each
 * test opens a page through openPage and hands it a custom-scheme link through click, so the
 * page's WebViewClient takes it. It then answers what the page starts: permission prompts through
 * onRequestPermissionsResult, and choosers and the camera through receiveResult. Background work
 * is awaited by polling the main looper (awaitDialog, awaitRequest) or by queuing behind
 * AsyncTask's serial executor (awaitTasks). The stub server's list of received requests is checked
 * last.
 */
package app.ui;

import static app.Host.runJobs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import app.Host;
import app.core.BroadcastAction;
import stubs.StubServer;
import app.core.ServerUrls;

/**
 * The media requests of web pages: image upload, the choosers and the barcode scanner. A page's
 * link is handled as the WebView hands it over; the camera and gallery are answered as results.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageMediaTest {
	/**
	 * Set in startServer before each test, together with server, which stopServer closes after it.
	 */
	private Application app;
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StubServer.start();
		server.trustInThisJvm();
		// Sends the app's requests to this test's server.
		ServerUrls.configure(app, server.getHost());
		// FileProvider keeps the folders it has seen for good; each test has folders of its own
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	@After
	public void stopServer() throws Exception {
		server.close();
		Host.end();
	}

	@Test
	public void anImageUploadAsksForThePermissionsAndUploadsThePickedImageScaledToMaxWidth() throws Exception {
		WebActivity page = openPage();
		// The upload target, with max_width given as a query parameter, is URL-encoded into the
		// image-upload link that the page hands over.
		String upload = "https://" + server.getHost() + "/upload/?max_width=100";
		click(page, "image-upload://" + URLEncoder.encode(upload, "UTF-8"));

		// Robolectric records the permission request without answering it, so the test grants the
		// permissions and delivers the result to the activity by hand.
		ShadowActivity.PermissionsRequest prompt = shadowOf(page).getLastRequestedPermission();
		shadowOf(app).grantPermissions(prompt.requestedPermissions);
		page.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// Once the permissions are granted, the page starts a chooser for a picture.
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// A 400×300 picture with max_width 100 should arrive scaled by 100/400, which gives
		// 100×75.
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(image(400, 300, null)))));

		assertEquals("Das Bild wurde hochgeladen.", awaitDialog());
		// The most recent request the server received is the upload.
		StubServer.Received received = server.getReceived().get(server.getReceived().size() - 1);
		assertEquals("/upload/?max_width=100", received.path);
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(filePart(received.body)));
		assertEquals(100, uploaded.getWidth());
		assertEquals(75, uploaded.getHeight());
		// the scaled copy's file was closed: no open file of the process is that copy
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertFalse(Files.readSymbolicLink(fd.toPath()).toString().contains("imgr__"));
			} catch (NoSuchFileException gone) {
				// closed while listed
			}
		}
	}

	@Test
	public void aGalleryPictureOfAnotherTypeIsUploadedWholeUnderItsOwnType() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
		// as on a device, the type map knows GIF
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("gif", "image/gif");
		// The permissions are granted before the page opens, so no prompt comes between the link
		// and the chooser.
		WebActivity page = openPage();
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		// A 40×30 GIF, which is a type other than the JPEG or PNG used elsewhere.
		ImageIO.write(image(40, 30, null), "gif", gif);
		// a content URI whose provider names its type; the picture comes as from a channel, whose
		// available() says 0 before its end
		Uri picked = FileProvider.getUriForFile(app, app.getPackageName() + ".provider.CameraResult",
				new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.gif"));
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked,
				() -> Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream(gif.toByteArray()))));

		click(page, "image-upload://" + URLEncoder.encode("https://" + server.getHost() + "/upload/", "UTF-8"));
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

		assertEquals("Das Bild wurde hochgeladen.", awaitDialog());
		StubServer.Received received = server.getReceived().get(server.getReceived().size() - 1);
		assertEquals("/upload/", received.path);
		// ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets.
		String body = new String(received.body, StandardCharsets.ISO_8859_1);
		// The part's header runs from filename= up to the blank line that ends it.
		String head = body.substring(body.indexOf("filename="), body.indexOf("\r\n\r\n", body.indexOf("filename=")));
		// The file part must be named image.gif and typed image/gif, taken from the picture's own
		// type.
		assertTrue(head, head.startsWith("filename=\"image.gif\"\r\nContent-Type: image/gif\r\n"));
		// The bytes must match the GIF exactly, so the picture was sent without being decoded or
		// re-encoded.
		assertArrayEquals(gif.toByteArray(), filePart(received.body));
	}

	@Test
	public void aPictureThatIsNoImageOrAMaxWidthThatIsNoNumberFailsTheUploadWithItsMessage() throws Exception {
		// as on a device, a file that is no image decodes to no bitmap
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
		WebActivity page = openPage();
		File text = File.createTempFile("picked", ".jpg");
		Files.write(text.toPath(), "no image".getBytes(StandardCharsets.UTF_8));
		File image = picture(image(40, 30, null));
		// Paired by index: a text file with a numeric max_width, then a real image with max_width
		// "wide"; both must fail with the same message.
		String[] uploads = {"/upload/?max_width=100", "/upload/?max_width=wide"};
		File[] picked = {text, image};

		for (int i = 0; i < uploads.length; i++) {
			click(page, "image-upload://" + URLEncoder.encode("https://" + server.getHost() + uploads[i], "UTF-8"));
			Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
			shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked[i])));
			assertEquals("Das Bild konnte nicht verkleinert werden.", awaitDialog());
			// Clears the dialog from the first round, so the next awaitDialog waits for a new one.
			ShadowDialog.reset();
		}
		// Neither failure may have sent anything to an upload path.
		assertEquals(0, server.getReceived().stream().filter(r -> r.path.startsWith("/upload/")).count());
	}

	@Test
	public void aFileChosenAfterThePermissionPromptGoesOnceToThePageThatAskedForIt() throws Exception {
		// A first page is opened and stays in place; only the second page asks for a file.
		openPage();
		WebActivity page = openPage();
		// One-element arrays, so the callback lambda can write results that the test reads
		// afterwards.
		Uri[][] answers = new Uri[1][];
		int[] calls = new int[1];
		shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), uris -> {
			answers[0] = uris;
			calls[0]++;
		}, null);
		ShadowActivity.PermissionsRequest prompt = shadowOf(page).getLastRequestedPermission();
		shadowOf(Looper.getMainLooper()).idle();
		// While the permission prompt is open, the callback must not have been called.
		assertEquals(0, calls[0]);

		shadowOf(app).grantPermissions(prompt.requestedPermissions);
		page.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions,
				new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
		Uri file = Uri.fromFile(picture(image(40, 30, null)));
		shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
		shadowOf(Looper.getMainLooper()).idle();

		// The picked file reaches the asking page's callback exactly once.
		assertEquals(1, calls[0]);
		assertEquals(file, answers[0][0]);
		// the other page asked for nothing: no failure dialog
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aScannedBarcodeIsPostedToTheFormAndAPictureWithoutACodePostsNothing() throws Exception {
		// A camera feature, one camera and the camera permission are set up so the scanner can
		// open the camera.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		WebActivity page = openPage();
		String form = "https://" + server.getHost() + "/scan/?type=qr";
		// A 200×200 QR code; in a 240×240 picture, image places it with a 20-pixel white margin
		// ((240 − 200) / 2).
		BitMatrix code = new MultiFormatWriter().encode("Tonne 4711", BarcodeFormat.QR_CODE, 200, 200);

		scan(page, form, image(240, 240, code));
		StubServer.Received posted = awaitRequest("/scan/?type=qr");
		assertEquals("POST", posted.method);
		// Form encoding turns the space into +, and the scanned text comes as the last field of
		// the body.
		assertTrue(posted.bodyText(), posted.bodyText().endsWith("&text=Tonne+4711"));

		int before = server.getReceived().size();
		// A blank picture gives no code: the scanner returns RESULT_CANCELED and the server gets
		// no new request.
		assertEquals(Activity.RESULT_CANCELED, scan(page, form, image(240, 240, null)));
		assertEquals(before, server.getReceived().size());
	}

	@Test
	public void aScannedCodeWhoseFormPostIsRefusedShowsTheFailureAndReportsItOnce() throws Exception {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		WebActivity page = openPage();
		String form = "https://" + server.getHost() + "/scan/?type=qr";
		BitMatrix code = new MultiFormatWriter().encode("Tonne 4711", BarcodeFormat.QR_CODE, 200, 200);
		List<Boolean> results = new ArrayList<>();
		// Collects the success extra of each completion broadcast, so the test can check there is
		// exactly one, and that it reports failure.
		BroadcastAction.MEDIA_REQUEST_COMPLETED.register(app, new BroadcastAction.ActionReceiver() {
			@Override
			public void handleIntent(Intent intent) {
				results.add(intent.getBooleanExtra("success", false));
			}
		});

		// the server answers the post with an error status, which takes the path of an I/O error
		server.setStatus(500);
		scan(page, form, image(240, 240, code));
		awaitRequest("/scan/?type=qr");
		// The failure is reported by a background task, so the test waits for the queued tasks
		// before it looks for the dialog.
		awaitTasks();
		assertEquals("Die Daten konnten nicht gesendet werden.", awaitDialog());
		assertEquals(Arrays.asList(false), results);
	}

	/** Waits until the app's background tasks are done: AsyncTask runs them one after another. */
	private static void awaitTasks() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// Tasks on the serial executor run in order, so the countdown runs only after the tasks
		// queued before it; the test waits at most 10 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// Runs the main-thread callbacks that the finished tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scans through the scanner the page starts, answering its camera with the picture; returns the scanner's result code. */
	private int scan(WebActivity page, String form, BufferedImage picture) throws Exception {
		click(page, "scan-barcode://" + URLEncoder.encode(form, "UTF-8"));
		Intent start = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(BarcodeScannerActivity.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the start, so the scanner is built from that intent.
		Activity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class, start).setup().get();
		// The scanner at once starts the system camera, asking it to write to a file.
		Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the picture to the file that the app's FileProvider names
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written to the file that the output URI's last segment names in the app's
		// external Pictures folder, where the scanner reads it.
		ImageIO.write(picture, "jpg", new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
		// A capture result carries no data intent; the picture is in the file.
		shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
		// Decoding runs in the background, so the loop polls for up to about 10 seconds until the
		// scanner finishes.
		for (int i = 0; i < 400 && !scanner.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(scanner.isFinishing());
		// Hands the scanner's result to the page as the system would, to start the form post or to
		// do nothing.
		shadowOf(page).receiveResult(start, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(scanner).getResultCode();
	}

	/** A white picture, with the code's black modules in its middle. */
	private static BufferedImage image(int width, int height, BitMatrix code) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Shifts the picture's coordinates so the code is centred: with width 240 and a
				// 200-wide code, x from 20 to 219 maps to columns 0 to 199; with no code cx is −1
				// and every pixel stays white.
				int cx = code == null ? -1 : x - (width - code.getWidth()) / 2;
				int cy = code == null ? -1 : y - (height - code.getHeight()) / 2;
				boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				image.setRGB(x, y, black ? 0x000000 : 0xffffff);
			}
		}
		return image;
	}

	private static File picture(BufferedImage image) throws Exception {
		// A PNG temporary file whose file URI stands for the picked picture.
		File file = File.createTempFile("picked", ".png");
		ImageIO.write(image, "png", file);
		return file;
	}

	/** The file's bytes in a multipart body: after the head of its part, up to the closing boundary. */
	private static byte[] filePart(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		// Skips the four bytes of the blank line after the file part's header.
		int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
		// The last closing boundary ends the file's bytes, including the line break before it.
		int end = text.lastIndexOf("\r\n--*****--");
		// Encoding back with ISO-8859-1 returns the original bytes unchanged.
		return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Opens a web page of the server as the start screen does, after the first data fetch. */
	private WebActivity openPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Runs the first data fetch, which the start screen needs before it can open a page.
		runJobs(app);
		main.onLapSelected("Seite", "https://" + server.getHost() + "/page/");
		Intent intent;
		// Skips every started activity that is not the web screen, such as one started by the
		// launch, and stops at the first WebActivity.
		while ((intent = shadowOf(app).getNextStartedActivity()) != null && !WebActivity.class.getName().equals(intent.getComponent().getClassName())) {
		}
		WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	/** Hands a link to the page as its WebView does when it is clicked. */
	private static void click(WebActivity page, String url) {
		WebView webView = webView(page);
		// Returning true shows that the page's client took the link itself instead of loading it.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView webView(Activity activity) {
		WebView webView = find(activity.getWindow().getDecorView());
		assertNotNull(webView);
		return webView;
	}

	private static WebView find(View view) {
		// Depth-first search that returns the first WebView it finds, or null when the tree has
		// none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The message of the dialog that the app shows when its background work ends. */
	private static String awaitDialog() throws Exception {
		// Polls for up to about 10 seconds until any dialog appears.
		for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// Reads the dialog's standard message view.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private StubServer.Received awaitRequest(String path) throws Exception {
		// Each round scans every received request; after about 10 seconds without a match the test
		// fails.
		for (int i = 0; i < 400; i++) {
			for (StubServer.Received received : server.getReceived()) {
				if (received.path.equals(path)) {
					return received;
				}
			}
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no request to " + path);
	}
}
