/*
 * Defines a cleaner that turns a host's presented certificate chain into a cleaned list. The
 * companion does not choose an implementation itself: it asks the current TLS platform to build
 * the cleaner for the given trust manager, so the concrete cleaner depends on the platform in use.
 */
package security.trust;

import okhttp3.internal.platform.Platform;

import java.security.cert.Certificate;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

/**
 * Cleans a certificate chain presented by a host.
 */
public abstract class CertificateChainCleaner {
    public static final Companion Companion = new Companion();

    /**
     * Returns the cleaned certificate chain for {@code hostname}.
     */
    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname);

    /**
     * Creates a cleaner for a trust manager.
     */
    public static final class Companion {
        private Companion() {}

        public final okhttp3.internal.tls.CertificateChainCleaner buildCleaner(X509TrustManager trustManager) {
            Objects.requireNonNull(trustManager, "trustManager");
            return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
        }
    }
}
