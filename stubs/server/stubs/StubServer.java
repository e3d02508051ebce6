package stubs;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stub server: a small working replacement for the app's server, for the tests and the launcher
 * (the real server can't be had). It listens on localhost only, over HTTPS with a certificate for
 * "localhost" that it makes when it starts, and answers from the data files in its data directory
 * (stubs/data):
 * <ul>
 * <li>POST version.xml[?renew=1]: a plist dict whose lastchanged is the one of the data document
 * (struktur.plist), so a changed document is a new version; plus mcode when one is set.</li>
 * <li>POST struktur.xml.zip: the data document as plain plist text, with Content-Length.</li>
 * <li>GET &lt;name&gt;.xml: the data file &lt;name&gt;.plist (menu lists, the A-Z search).</li>
 * <li>POST einstellungen/: the settings page for the client and app id the app sends (Base64).</li>
 * <li>POST login/, logout/, updatefcm/ (400 without a registration it can read), diagnose/: 200.</li>
 * <li>any other path ending in "/": a small web page.</li>
 * </ul>
 * The data files are made for 2026-12-18 at noon: the server moves their dates by the days from
 * that day to today, and their times of day by the time from that noon to the server's start, so
 * the data is the same to the app on any day and at any hour. The app's default host in the data
 * files is replaced by this server's host. Every request is
 * stored with its body (uploads included), and the server can be told to answer every request
 * with one status, e.g. 503 (maintenance).
 */
public final class StubServer implements Closeable {
    private static final String DEFAULT_HOST = "app.service.example";
    private static final LocalDateTime SAMPLE_NOW = LocalDateTime.of(2026, 12, 18, 12, 0);
    private static final Pattern DATE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})( \\d{2}:\\d{2}:\\d{2})?");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern LAST_CHANGED = Pattern.compile("<key>lastchanged</key>\\s*<string>([^<]*)</string>");

    /** A request as it reached the server. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String contentType;
        public final byte[] body;

        Received(String method, String path, String contentType, byte[] body) {
            this.method = method;
            this.path = path;
            this.contentType = contentType;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final File dataDir;
    private final LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    private final HeldCertificate certificate;
    private final MockWebServer server = new MockWebServer();
    private final List<Received> received = new ArrayList<>();
    private volatile int status;
    private volatile String maintenanceCode;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        certificate = new HeldCertificate.Builder()
                .commonName("localhost")
                .addSubjectAlternativeName("localhost")
                .build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        server.useHttps(serverCertificates.sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("localhost"), 0);
    }

    /** Starts a server on the data files in stubs/data (the working directory is the project). */
    public static StubServer start() throws IOException {
        return start(new File("stubs/data"));
    }

    public static StubServer start(File dataDir) throws IOException {
        return new StubServer(dataDir);
    }

    /** The host to give ServerUrls.configure: "localhost:&lt;port&gt;". */
    public String getHost() {
        return "localhost:" + server.getPort();
    }

    /** The certificate the host's JVM has to trust. */
    public X509Certificate getCertificate() {
        return certificate.certificate();
    }

    /**
     * The host's part: makes this JVM (OkHttp and HttpsURLConnection) trust the server's
     * certificate. Call it before the first TLS connection.
     */
    public void trustInThisJvm() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("stub", getCertificate());
        File file = File.createTempFile("stub-trust", ".p12");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            keyStore.store(out, "stub".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stub");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    /** Answers every request with this status (503 = maintenance, 401, 404, ...); 0 answers normally. */
    public void setStatus(int status) {
        this.status = status;
    }

    /** The mcode that version.xml carries from now on; null for none. */
    public void setMaintenanceCode(String code) {
        maintenanceCode = code;
    }

    /** The requests so far, oldest first. */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        byte[] body = request.getBody().readByteArray();
        synchronized (received) {
            received.add(new Received(request.getMethod(), request.getPath(), request.getHeader("Content-Type"), body));
        }
        if (status != 0) {
            return new MockResponse().setResponseCode(status);
        }
        try {
            switch (path) {
                case "/version.xml":
                    return plist(versionDocument());
                case "/struktur.xml.zip":
                    return plist(readData("struktur.plist"));
                case "/einstellungen/":
                    return page("Einstellungen", "App: " + settingsParams(body)
                            + "<p><a href=\"/settings-close/\">Schließen</a> <a href=\"/logout/\">Abmelden</a></p>");
                case "/updatefcm/":
                    return new MockResponse().setResponseCode(fcmToken(body) != null ? 200 : 400);
                case "/login/":
                case "/logout/":
                case "/diagnose/":
                    return new MockResponse();
            }
            if (path.endsWith(".xml") && new File(dataDir, path.substring(1, path.length() - 4) + ".plist").isFile()) {
                return plist(readData(path.substring(1, path.length() - 4) + ".plist"));
            }
            if (path.endsWith("/")) {
                return page(path, "");
            }
            return new MockResponse().setResponseCode(404);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private String versionDocument() throws IOException {
        Matcher matcher = LAST_CHANGED.matcher(readData("struktur.plist"));
        String lastChanged = matcher.find() ? matcher.group(1) : "";
        String code = maintenanceCode;
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
                + "\t<key>lastchanged</key><string>" + lastChanged + "</string>\n"
                + (code != null ? "\t<key>mcode</key><string>" + code + "</string>\n" : "")
                + "</dict>\n</plist>\n";
    }

    /** The app posts the settings page with the Base64 of "client=..&app_id=.." as raw body. */
    private static String settingsParams(byte[] body) {
        try {
            return new String(Base64.getUrlDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim()), StandardCharsets.UTF_8)
                    .replace("&", "&amp;").replace("<", "&lt;");
        } catch (IllegalArgumentException e) {
            return "?";
        }
    }

    /** The token of an updatefcm/ form: its registration, Base64 (URL-safe); null when none or unreadable. */
    private static String fcmToken(byte[] body) {
        for (String param : new String(body, StandardCharsets.US_ASCII).split("&")) {
            if (param.startsWith("registration=")) {
                try {
                    String token = new String(Base64.getUrlDecoder().decode(URLDecoder.decode(param.substring(13), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                    return token.isEmpty() ? null : token;
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The data file as this server serves it. */
    public String readData(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return movedToNow(text).replace(DEFAULT_HOST, getHost());
    }

    /** The text with its dates moved to today and its date-times to the server's start. */
    private String movedToNow(String text) {
        long days = ChronoUnit.DAYS.between(SAMPLE_NOW.toLocalDate(), now.toLocalDate());
        Duration shift = Duration.between(SAMPLE_NOW, now);
        Matcher matcher = DATE.matcher(text);
        StringBuffer moved = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(moved, matcher.group(2) == null
                    ? LocalDate.parse(matcher.group(1)).plusDays(days).toString()
                    : LocalDateTime.parse(matcher.group(), DATE_TIME).plus(shift).format(DATE_TIME));
        }
        matcher.appendTail(moved);
        return moved.toString();
    }

    private static MockResponse plist(String text) {
        return new MockResponse().setHeader("Content-Type", "application/xml; charset=utf-8").setBody(text);
    }

    private static MockResponse page(String title, String content) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>");
    }
}
