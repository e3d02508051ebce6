/*
 * Drives UpdateManager.update against a StubServer that serves a per-test copy of stubs/data, so
 * tests can rewrite the served document between calls. An update posts to version.xml and fetches
 * the zipped struktur document only when the version reports a change. A modified document is
 * stored as source.db in the files directory, loaded into the data source and announced by
 * broadcasts. Error statuses forced on the stub map to outcomes with titles, messages and retry
 * flags, and a maintenance code starts a background upload of diagnostics.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.R;
import app.base.BaseApplication;
import app.core.AppState;
import app.core.BroadcastAction;
import app.core.ServerUrls;
import stubs.StubServer;

/**
 * The data update against the stub server, on a copy of stubs/data.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	/**
	 * A fresh temporary folder per test keeps edits to the served files from reaching other tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private File data;
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		data = folder.newFolder("data");
		// The copy is made before the stub starts, because StubServer.start(data) serves from this
		// folder and write() changes it in place.
		for (File file : new File("stubs/data").listFiles()) {
			Files.copy(file.toPath(), new File(data, file.getName()).toPath());
		}
		server = StubServer.start(data);
		server.trustInThisJvm();
		ServerUrls.configure(app, server.getHost());
	}

	@After
	public void stopServer() throws Exception {
		server.close();
	}

	@Test
	public void fetchesAndAppliesTheDocumentOnlyWhenItChanged() throws Exception {
		UpdateManager component = BaseApplication.getApp(app).getComponent();
		List<String> broadcasts = new ArrayList<>();
		// One receiver per action records its name, so the list shows the order in which the
		// broadcasts arrived.
		for (final BroadcastAction action : new BroadcastAction[] {BroadcastAction.DATASOURCE_CHANGED, BroadcastAction.DATAVIEW_CHANGED}) {
			action.register(app, new BroadcastAction.ActionReceiver() {
				@Override
				public void handleIntent(Intent intent) {
					broadcasts.add(action.name());
				}
			});
		}

		UpdateManager.UpdateOutcome first = component.update(app, false, false);
		// Broadcasts are delivered on the main looper, so it is idled before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateManager.UpdateStatus.SUCCESS_MODIFIED, first.status);
		assertEquals("POST /version.xml, POST /struktur.xml.zip", requests());
		StubServer.Received version = server.getReceived().get(0);
		// The version request carries the client id and the app id as form fields, in that order.
		assertEquals("client=" + AppState.getClientId(app) + "&app_id=" + AppState.getAppId(app), version.bodyText());
		String document = server.readData("struktur.plist");
		// The stored source.db must equal the plist the stub serves, so the file holds the
		// document itself.
		assertEquals(document, new String(Files.readAllBytes(new File(app.getFilesDir(), "source.db").toPath()), StandardCharsets.UTF_8));
		assertEquals(3, component.getDataSource().getCategories().size());
		assertEquals("Kartons bitte zerkleinern.", component.getDataSource().getCategory("3").getDescription());
		assertEquals("Abfuhrtermine wurden aktualisiert.", component.getMessage(app, first.status, false));
		assertEquals("[DATASOURCE_CHANGED, DATAVIEW_CHANGED]", broadcasts.toString());

		UpdateManager.UpdateOutcome second = component.update(app, false, false);
		assertEquals(UpdateManager.UpdateStatus.SUCCESS_UNMODIFIED, second.status);
		assertEquals("POST /version.xml, POST /struktur.xml.zip, POST /version.xml", requests());
		assertEquals("Abfuhrtermine sind auf dem neuesten Stand.", component.getMessage(app, second.status, false));

		// Moving lastchanged later makes the next version check report a change, and the new
		// description proves that the second zip was loaded.
		write("struktur.plist", read("struktur.plist").replace("2026-12-18 06:00:00", "2026-12-19 07:30:00")
				.replace("Kartons bitte zerkleinern.", "Kartons bitte flach falten."));
		UpdateManager.UpdateOutcome changed = component.update(app, false, false);
		assertEquals(UpdateManager.UpdateStatus.SUCCESS_MODIFIED, changed.status);
		assertEquals("POST /version.xml, POST /struktur.xml.zip, POST /version.xml, POST /version.xml, POST /struktur.xml.zip", requests());
		assertEquals("Kartons bitte flach falten.", component.getDataSource().getCategory("3").getDescription());

		// A 503 keeps the previously loaded data: the status is ERROR_UNMODIFIED rather than
		// ERROR_UNAVAILABLE, and category 3 still has the text from the last good update.
		server.setStatus(503);
		UpdateManager.UpdateOutcome maintenance = component.update(app, false, false);
		assertEquals(UpdateManager.UpdateStatus.ERROR_UNMODIFIED, maintenance.status);
		assertTrue(maintenance.maintenance);
		assertEquals("Server nicht verfügbar", maintenance.title);
		assertEquals(app.getString(R.string.error_maintenance_message), maintenance.message);
		assertEquals("Abfuhrtermine konnten nicht aktualisiert werden.", component.getMessage(app, maintenance.status, false));
		assertEquals("Kartons bitte flach falten.", component.getDataSource().getCategory("3").getDescription());
	}

	@Test
	public void errorAnswersGiveTheirOwnOutcomes() throws Exception {
		UpdateManager component = BaseApplication.getApp(app).getComponent();

		server.setStatus(401);
		UpdateManager.UpdateOutcome unauthenticated = component.update(app, false, false);
		// nothing was ever loaded, so the data is unavailable
		assertEquals(UpdateManager.UpdateStatus.ERROR_UNAVAILABLE, unauthenticated.status);
		assertTrue(unauthenticated.hasError);
		assertFalse(unauthenticated.maintenance);
		// Unlike the 503 and 404 cases, a 401 carries no message of its own.
		assertNull(unauthenticated.message);
		assertEquals("Termine konnten nicht aktualisiert werden.", component.getMessage(app, unauthenticated.status, false));

		server.setStatus(404);
		UpdateManager.UpdateOutcome notFound = component.update(app, false, false);
		assertEquals("Ungültige Konfiguration", notFound.title);
		assertEquals("Die Daten dieser App wurden auf dem Server nicht gefunden.", notFound.message);
		// A 404 is marked not retryable, whereas the oversized document below is retryable.
		assertFalse(notFound.retryable);

		// a document over the 100,000-byte limit is refused and nothing is stored
		server.setStatus(0);
		// After status 0 is set, the test expects the document itself to be served and judged by
		// its size. Each padding line is 33 characters, so the loop stops after 3,031 lines at
		// 100,023 characters, already past the limit before the rest of the document is counted.
		StringBuilder padding = new StringBuilder();
		while (padding.length() < 100_000) padding.append("<!-- padding padding padding -->\n");
		write("struktur.plist", read("struktur.plist").replace("</plist>", padding + "</plist>"));
		UpdateManager.UpdateOutcome tooLarge = component.update(app, false, false);
		assertEquals(UpdateManager.UpdateStatus.ERROR_UNAVAILABLE, tooLarge.status);
		assertEquals("Serverfehler", tooLarge.title);
		assertTrue(tooLarge.retryable);
		assertFalse(new File(app.getFilesDir(), "source.db").exists());
		assertEquals(0, component.getDataSource().getCategories().size());
	}

	@Test
	public void aNewMaintenanceCodeUploadsTheDiagnosticsOnce() throws Exception {
		UpdateManager component = BaseApplication.getApp(app).getComponent();
		server.setMaintenanceCode("M 1");
		component.update(app, false, false);
		// The upload runs in the background, so the test polls the recorded requests until the
		// expected count appears.
		waitUntil(() -> diagnoses().size() == 1);
		component.update(app, false, false);
		server.setMaintenanceCode("M2");
		component.update(app, false, false);
		waitUntil(() -> diagnoses().size() == 2);

		List<StubServer.Received> uploads = diagnoses();
		// The mcode query value is form-encoded, so the space in M 1 becomes +.
		assertEquals("/diagnose/?mcode=M+1", uploads.get(0).path);
		assertEquals("/diagnose/?mcode=M2", uploads.get(1).path);
		StubServer.Received upload = uploads.get(0);
		assertEquals("multipart/form-data;boundary=*****", upload.contentType);
		// ISO-8859-1 maps each byte to one char, so an index found in text is also a byte offset
		// into upload.body.
		String text = new String(upload.body, StandardCharsets.ISO_8859_1);
		assertTrue(text.contains("name=\"client\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n" + AppState.getClientId(app) + "\r\n"));
		assertTrue(text.contains("name=\"uploaded_file\"; filename=\"diagnose.zip\""));
		List<String> entries = new ArrayList<>();
		String system = null;
		// The zip archive begins at its first local file header signature, and the stream reads
		// from there to the end of the body.
		int zipStart = text.indexOf("PK\003\004");
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.body, zipStart, upload.body.length - zipStart))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				entries.add(entry.getName());
				if (entry.getName().equals("system.plist")) system = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		assertEquals("[events.plist, incidents.plist, reminders.plist, system.plist]", entries.toString());
		assertTrue(system.contains("<string>" + AppState.getClientId(app) + "</string>"));
	}

	/**
	 * Joins each recorded request as "METHOD path" with ", ", the format the update test compares
	 * against.
	 */
	private String requests() {
		return server.getReceived().stream().map(r -> r.method + " " + r.path).collect(Collectors.joining(", "));
	}

	/**
	 * Keeps only the uploads to the diagnose path, in the order the stub received them.
	 */
	private List<StubServer.Received> diagnoses() {
		return server.getReceived().stream().filter(r -> r.path.startsWith("/diagnose/")).collect(Collectors.toList());
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8);
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Polls every 20 ms for up to 20 seconds, about 1,000 passes, idling the main looper on each
	 * pass so work posted there can finish. The assert fails the test once the deadline passes.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20_000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
