/*
 * Defines a cleaner that turns a host's presented certificate chain into a cleaned list. The
 * companion does not choose an implementation itself: it asks the current TLS platform to build
 * the cleaner for the given trust manager, so the concrete cleaner depends on the platform in use.
 */
package security.trust;

import platform.TlsPlatform;

import f8.g_2;
import f8.i_2;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Cleans a certificate chain presented by a host.
 */
public abstract class CertificateChainCleaner {
    public static final Companion Companion = new Companion(null);

    /**
     * Returns the cleaned certificate chain for {@code hostname}.
     */
    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname);

    /**
     * Creates a cleaner for a trust manager.
     */
    public static final class Companion {
        private Companion() {}

        public Companion(g_2 marker) {
            this();
        }

        public final CertificateChainCleaner buildCleaner(X509TrustManager trustManager) {
            i_2.e(trustManager, "trustManager");
            return TlsPlatform.Companion.get().buildCertificateChainCleaner(trustManager);
        }
    }
}
