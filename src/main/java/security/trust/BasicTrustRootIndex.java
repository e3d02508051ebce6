/*
 * Groups CA certificates by subject name so that the CA which issued and signed a given
 * certificate can be found. The constructor builds the map once. findByIssuerAndSignature looks up
 * the candidates whose subject equals the certificate's issuer name and returns the first one
 * whose public key verifies the certificate's signature. Equality and hash code depend on the map
 * alone.
 */
package security.trust;

import okhttp3.internal.tls.TrustRootIndex;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Index of CA certificates by subject, used to look up the issuer of a certificate.
 */
public final class BasicTrustRootIndex implements TrustRootIndex {

    /**
     * Maps each subject name to every CA with that subject, in the order given. Several CAs can
     * share one subject, so each name holds a set.
     */
    private final Map<X500Principal, Set<X509Certificate>> trustRootIndex;

    public BasicTrustRootIndex(X509Certificate... caCerts) {
        Objects.requireNonNull(caCerts, "caCerts");
        Map<X500Principal, Set<X509Certificate>> index = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subject = caCert.getSubjectX500Principal();
            Objects.requireNonNull(subject, "caCert.subjectX500Principal");
            // Creates the set for a subject on its first certificate. A certificate equal to one
            // already added is kept only once.
            Set<X509Certificate> set = index.get(subject);
            if (set == null) {
                set = new LinkedHashSet<>();
                index.put(subject, set);
            }
            set.add(caCert);
        }
        this.trustRootIndex = index;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        Objects.requireNonNull(cert, "cert");
        // The issuer name only narrows the candidates. A name match is not enough, so each
        // candidate is still tried against the signature below.
        Set<X509Certificate> candidates = this.trustRootIndex.get(cert.getIssuerX500Principal());
        X509Certificate found = null;
        if (candidates == null) {
            return null;
        }
        Iterator<X509Certificate> it = candidates.iterator();
        while (it.hasNext()) {
            X509Certificate next = it.next();
            boolean verified = false;
            // verify throws on a wrong key or a bad signature. Any exception only means this
            // candidate is not the signer, and the loop moves on. If no candidate verifies, the
            // method returns null.
            try {
                cert.verify(next.getPublicKey());
                verified = true;
            } catch (Exception ignored) {
            }
            if (verified) {
                found = next;
                break;
            }
        }
        return found;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof BasicTrustRootIndex) && Objects.equals(((BasicTrustRootIndex) obj).trustRootIndex, this.trustRootIndex));
    }

    @Override
    public int hashCode() {
        return this.trustRootIndex.hashCode();
    }
}
