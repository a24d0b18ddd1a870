/*
 * Stand-in backend for the app's REST API (not the real server).
 *
 * The app's base URLs are fixed (https://cms.example/conference/api/ and
 * https://staging-marketplace.example/api/) and its client speaks TLS only. This class serves both
 * names over HTTPS on 127.0.0.1:443 (okhttp3 mockwebserver with a dispatcher), with a certificate
 * from its own certificate authority. The JVM reaches it through settings, not through app code:
 * -Djdk.net.hosts.file maps both names to 127.0.0.1, and the CA is written into the PKCS12 trust
 * store that -Djavax.net.ssl.trustStore names (password "stand-in"). Call prepareTrust() (start()
 * does it too) before the app builds its first OkHttpClient: a client keeps the trust it was built
 * with. The CA is kept next to the trust store and reused by later runs.
 *
 * State lives in a Store seeded from the data file; every answer is computed from the request and
 * that state. Routes are grouped by area (see ROUTES). Tests read what reached the stand-in from
 * requests() / awaitRequest(...), and mails/SMS from store().outbox().
 *
 * Usage from a test:
 *   StandInBackend backend = new StandInBackend().start();
 *   ... run the app ...
 *   RecordedCall call = backend.awaitRequest("POST", "event-code/header-auth", 5000);
 *   backend.stop();
 */
package net.caldetra.stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.net.ssl.SSLContext;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInBackend implements AutoCloseable {

    public static final String CMS_HOST = "cms.example";
    public static final String MARKETPLACE_HOST = "staging-marketplace.example";
    /** Full-screen ad images come from https://ads-cms.example + path; served like the CMS files. */
    public static final String ADS_HOST = "ads-cms.example";
    public static final String CMS_BASE_URL = "https://cms.example/conference/api/";
    public static final String MARKETPLACE_BASE_URL = "https://staging-marketplace.example/api/";
    public static final String DEFAULT_DATA = "stand-in-backend.json";
    public static final String TRUST_STORE_PASSWORD = "stand-in";
    public static final int PORT = 443;

    private static final String CMS_PREFIX = "/conference/api/";
    private static final String MARKETPLACE_PREFIX = "/api/";

    /** The areas of endpoints; a new area adds its class here. */
    private static final List<Supplier<Routes>> ROUTES = List.of(
            ConventionRoutes::new,
            AccountRoutes::new,
            ChatRoutes::new,
            AgendaRoutes::new,
            MarketplaceRoutes::new,
            PlaceRoutes::new,
            FileRoutes::new,
            InfoRoutes::new,
            InteractiveRoutes::new);

    private static HeldCertificate sAuthority;

    private final Store mStore;
    private final Router mRouter = new Router();
    private final List<RecordedCall> mRequests = new ArrayList<>();
    private MockWebServer mServer;

    /** A stand-in seeded from the data file on the class path (stand-in-backend.json). */
    public StandInBackend() {
        this(Store.fromResource(DEFAULT_DATA));
    }

    public StandInBackend(Store store) {
        mStore = store;
        for (Supplier<Routes> routes : ROUTES) {
            routes.get().register(mRouter, mStore);
        }
    }

    public Store store() {
        return mStore;
    }

    public String cmsBaseUrl() {
        return CMS_BASE_URL;
    }

    public String marketplaceBaseUrl() {
        return MARKETPLACE_BASE_URL;
    }

    // -------------------------------------------------------------------------------- start, stop

    /**
     * Serves HTTPS on 127.0.0.1:443. Only one process can hold the port: while another holds it,
     * this waits (up to -Dstandin.bindWaitSeconds, default 120) and retries.
     */
    public synchronized StandInBackend start() throws IOException {
        if (mServer != null) {
            return this;
        }
        initJdkTls();
        HeldCertificate authority = prepareTrust();
        HeldCertificate serverCertificate = new HeldCertificate.Builder()
                .commonName(CMS_HOST)
                .addSubjectAlternativeName(CMS_HOST)
                .addSubjectAlternativeName(MARKETPLACE_HOST)
                .addSubjectAlternativeName(ADS_HOST)
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .duration(30, TimeUnit.DAYS)
                .rsa2048()
                .signedBy(authority)
                .build();
        HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                .heldCertificate(serverCertificate, authority.certificate())
                .build();
        long deadline = System.currentTimeMillis() + Long.getLong("standin.bindWaitSeconds", 120L) * 1000;
        while (true) {
            MockWebServer server = new MockWebServer();
            server.useHttps(certificates.sslSocketFactory(), false);
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            try {
                server.start(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")), PORT);
                mServer = server;
                return this;
            } catch (BindException e) {
                server.close();
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                System.err.println("stand-in backend: port " + PORT + " is busy, waiting");
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /**
     * The server speaks the JDK's TLS. Under Robolectric, Conscrypt is the first security provider, and
     * the JDK's TLS classes, set up on first use, ask it for EC parameters it can't give; so they are
     * set up once while Conscrypt is out of the list.
     */
    private static synchronized void initJdkTls() throws IOException {
        Provider[] providers = Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                conscrypt = i;
            }
        }
        if (conscrypt >= 0) {
            Security.removeProvider("Conscrypt");
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.createSSLEngine();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            if (conscrypt >= 0) {
                Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
            }
        }
    }

    public synchronized void stop() throws IOException {
        if (mServer != null) {
            mServer.shutdown();
            mServer = null;
        }
    }

    @Override
    public void close() throws IOException {
        stop();
    }

    // -------------------------------------------------------------------------------- trust

    /**
     * Makes sure the trust store (javax.net.ssl.trustStore, else target/stand-in-trust.p12) holds
     * the stand-in's CA, and returns the CA. The CA is kept in stand-in-ca-key.pem beside the trust
     * store and reused; stand-in-ca.pem there holds its certificate for curl --cacert.
     */
    public static synchronized HeldCertificate prepareTrust() throws IOException {
        if (sAuthority != null && trustStoreFile().exists()) {
            return sAuthority;
        }
        File trustStore = trustStoreFile();
        File dir = trustStore.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        File keyFile = new File(dir, caName() + "-key.pem");
        HeldCertificate authority = null;
        if (keyFile.exists()) {
            try {
                authority = HeldCertificate.decode(new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.US_ASCII));
                authority.certificate().checkValidity();
            } catch (Exception e) {
                authority = null;
            }
        }
        if (authority == null) {
            authority = new HeldCertificate.Builder()
                    .commonName("Stand-in backend CA (not a real authority)")
                    .certificateAuthority(0)
                    .duration(3650, TimeUnit.DAYS)
                    .rsa2048()
                    .build();
            writeAtomically(keyFile, (authority.certificatePem() + authority.privateKeyPkcs8Pem()).getBytes(StandardCharsets.US_ASCII));
        }
        writeAtomically(caPemFile(), authority.certificatePem().getBytes(StandardCharsets.US_ASCII));
        if (!holds(trustStore, authority.certificate())) {
            try {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(null, null);
                keyStore.setCertificateEntry("stand-in-ca", authority.certificate());
                File tmp = new File(dir, trustStore.getName() + ".tmp" + ProcessHandle.current().pid());
                try (OutputStream out = new FileOutputStream(tmp)) {
                    keyStore.store(out, trustStorePassword().toCharArray());
                }
                Files.move(tmp.toPath(), trustStore.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException("cannot write the trust store " + trustStore, e);
            }
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        sAuthority = authority;
        return authority;
    }

    public static File trustStoreFile() {
        String configured = System.getProperty("javax.net.ssl.trustStore");
        return new File(configured != null ? configured : "target/stand-in-trust.p12");
    }

    /** The CA certificate as PEM, for curl --cacert. */
    public static File caPemFile() {
        return new File(trustStoreFile().getAbsoluteFile().getParentFile(), caName() + ".pem");
    }

    /** One CA per trust store: parallel test JVMs each have their own (stand-in-trust-1.p12 -> stand-in-trust-1-ca). */
    private static String caName() {
        return trustStoreFile().getName().replaceFirst("\\.p12$", "") + "-ca";
    }

    private static String trustStorePassword() {
        return System.getProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
    }

    private static boolean holds(File trustStore, X509Certificate ca) {
        if (!trustStore.exists()) {
            return false;
        }
        try (java.io.InputStream in = Files.newInputStream(trustStore.toPath())) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, trustStorePassword().toCharArray());
            return keyStore.getCertificateAlias(ca) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static void writeAtomically(File target, byte[] bytes) throws IOException {
        File tmp = new File(target.getParentFile(), target.getName() + ".tmp" + ProcessHandle.current().pid());
        Files.write(tmp.toPath(), bytes);
        Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    // -------------------------------------------------------------------------------- dispatch

    private MockResponse handle(RecordedRequest request) {
        String method = request.getMethod() == null ? "" : request.getMethod().toUpperCase();
        String fullPath = request.getPath() == null ? "/" : request.getPath();
        int q = fullPath.indexOf('?');
        String path = q < 0 ? fullPath : fullPath.substring(0, q);
        String host = host(request);
        Map<String, List<String>> headers = headers(request.getHeaders());
        byte[] body = request.getBody().readByteArray();

        Router.Area area;
        String apiPath;
        if (MARKETPLACE_HOST.equals(host) || (!CMS_HOST.equals(host) && path.startsWith(MARKETPLACE_PREFIX))) {
            area = Router.Area.MARKET;
            host = MARKETPLACE_HOST;
            apiPath = path.startsWith(MARKETPLACE_PREFIX) ? path.substring(MARKETPLACE_PREFIX.length()) : null;
        } else {
            area = Router.Area.CMS;
            host = ADS_HOST.equals(host) ? ADS_HOST : CMS_HOST;
            if (path.startsWith(CMS_PREFIX) && host.equals(CMS_HOST)) {
                apiPath = path.substring(CMS_PREFIX.length());
            } else {
                // outside the API only the CMS files are served (https://cms.example/files/..., ads-cms.example)
                apiPath = path.startsWith("/files/") ? path.substring(1) : null;
            }
        }

        MockResponse response;
        Call call = new Call(mStore, method, host, apiPath == null ? path : apiPath, headers, body);
        try {
            if (apiPath == null) {
                throw Reply.notFound("no such path: " + path);
            }
            Router.Match match = mRouter.find(area, method, apiPath);
            call.setParams(match.params);
            synchronized (mStore) {
                response = match.route.handler.handle(call);
            }
        } catch (HttpError e) {
            response = e.toResponse();
        } catch (Exception e) {
            e.printStackTrace();
            response = Reply.error(500, "server_error", String.valueOf(e)).toResponse();
        }

        String status = response.getStatus();
        int code = 0;
        try {
            code = Integer.parseInt(status.split(" ")[1]);
        } catch (RuntimeException ignored) {
            // keep 0
        }
        String responseBody = null;
        okio.Buffer responseBuffer = response.getBody();
        if (responseBuffer != null) {
            String contentType = response.getHeaders().get("Content-Type");
            if (contentType != null && contentType.startsWith("application/json")) {
                responseBody = responseBuffer.clone().readUtf8();
            }
        }
        RecordedCall recorded = new RecordedCall(System.currentTimeMillis(), method, host, fullPath,
                apiPath == null ? path : apiPath, headers, body, code, responseBody);
        synchronized (mRequests) {
            mRequests.add(recorded);
            mRequests.notifyAll();
        }
        return response;
    }

    /** Host header (HTTP/1.1), :authority (HTTP/2), else the request URL. */
    private static String host(RecordedRequest request) {
        String host = request.getHeader("Host");
        if (host == null) {
            host = request.getHeader(":authority");
        }
        if (host == null && request.getRequestUrl() != null) {
            host = request.getRequestUrl().host();
        }
        if (host == null) {
            return "";
        }
        int colon = host.indexOf(':');
        return (colon < 0 ? host : host.substring(0, colon)).toLowerCase();
    }

    private static Map<String, List<String>> headers(Headers headers) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            out.computeIfAbsent(headers.name(i), k -> new ArrayList<>()).add(headers.value(i));
        }
        return out;
    }

    // -------------------------------------------------------------------------------- request log

    /** Every request received so far, oldest first. */
    public List<RecordedCall> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** The requests with this method and API path (e.g. "GET", "convention/header-auth"). */
    public List<RecordedCall> requests(String method, String apiPath) {
        List<RecordedCall> out = new ArrayList<>();
        for (RecordedCall call : requests()) {
            if (call.is(method, apiPath)) {
                out.add(call);
            }
        }
        return out;
    }

    /** The latest request with this method and API path; null when none came. */
    public RecordedCall lastRequest(String method, String apiPath) {
        List<RecordedCall> matching = requests(method, apiPath);
        return matching.isEmpty() ? null : matching.get(matching.size() - 1);
    }

    /** Waits until a request with this method and API path has come (or was there already); null on timeout. */
    public RecordedCall awaitRequest(String method, String apiPath, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        synchronized (mRequests) {
            while (true) {
                for (int i = mRequests.size() - 1; i >= 0; i--) {
                    if (mRequests.get(i).is(method, apiPath)) {
                        return mRequests.get(i);
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                mRequests.wait(left);
            }
        }
    }

    public void clearRequests() {
        synchronized (mRequests) {
            mRequests.clear();
        }
    }
}
