/*
 * Groups CA certificates by subject name so that the CA which issued and signed a given
 * certificate can be found. The constructor builds the map once. findByIssuerAndSignature looks up
 * the candidates whose subject equals the certificate's issuer name and returns the first one
 * whose public key verifies the certificate's signature. Equality and hash code depend on the map
 * alone.
 */
package security.trust;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.tls.TrustRootIndex;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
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
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map linkedHashMap = new LinkedHashMap();
        for (X509Certificate x509Certificate : caCerts) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            // Creates the set for a subject on its first certificate. A certificate equal to one
            // already added is kept only once.
            Set set = (Set) linkedHashMap.get(subjectX500Principal);
            if (set == null) {
                set = new LinkedHashSet();
                linkedHashMap.put(subjectX500Principal, set);
            }
            set.add(x509Certificate);
        }
        this.trustRootIndex = linkedHashMap;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate x509Certificate) {
        Intrinsics.checkNotNullParameter(x509Certificate, "cert");
        // The issuer name only narrows the candidates. A name match is not enough, so each
        // candidate is still tried against the signature below.
        Iterable iterable = this.trustRootIndex.get(x509Certificate.getIssuerX500Principal());
        Object found = null;
        if (iterable == null) {
            return null;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            boolean verified = false;
            // verify throws on a wrong key or a bad signature. Any exception only means this
            // candidate is not the signer, and the loop moves on. If no candidate verifies, the
            // method returns null.
            try {
                x509Certificate.verify(((X509Certificate) next).getPublicKey());
                verified = true;
            } catch (Exception ignored) {
            }
            if (verified) {
                found = next;
                break;
            }
        }
        return (X509Certificate) found;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof BasicTrustRootIndex) && Intrinsics.areEqual(((BasicTrustRootIndex) obj).trustRootIndex, this.trustRootIndex));
    }

    @Override
    public int hashCode() {
        return this.trustRootIndex.hashCode();
    }
}
