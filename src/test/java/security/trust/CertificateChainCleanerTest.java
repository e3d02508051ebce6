/*
 * Builds a root CA, an intermediate and a leaf with OkHttp's HeldCertificate, plus an impostor
 * that has the root's subject but its own key. The first test checks that BasicTrustRootIndex
 * finds an issuer by subject and signature, and that OkHttp's BasicCertificateChainCleaner over it
 * sorts a mixed chain. The second checks that a cleaner built from a trust manager completes a
 * chain up to its root.
 */
package security.trust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import okhttp3.internal.tls.BasicCertificateChainCleaner;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Test;

public class CertificateChainCleanerTest {

    /**
     * certificateAuthority(1) lets the root sign one level of intermediate CA below it; the
     * intermediate's 0 allows none.
     */
    private final HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(1).commonName("Root").build();
    private final HeldCertificate intermediate = new HeldCertificate.Builder().certificateAuthority(0)
            .commonName("Intermediate").signedBy(root).build();
    /**
     * Not a CA; the leaf's issuer is the intermediate.
     */
    private final HeldCertificate leaf = new HeldCertificate.Builder().commonName("abfall.example").signedBy(intermediate).build();
    // Same subject as the root, other key: only a matching signature names the issuer.
    private final HeldCertificate impostor = new HeldCertificate.Builder().certificateAuthority(1).commonName("Root").build();

    @Test
    public void theIndexFindsTheIssuerBySubjectAndSignature() throws Exception {
        // The impostor comes first, so a lookup by subject alone would find it; only a check of
        // the signature picks the root.
        final BasicTrustRootIndex index = new BasicTrustRootIndex(impostor.certificate(), root.certificate());

        assertEquals(root.certificate(), index.findByIssuerAndSignature(intermediate.certificate()));
        // The leaf's issuer, the intermediate, is not in the index, so the lookup yields null.
        assertNull(index.findByIssuerAndSignature(leaf.certificate()));

        // OkHttp's cleaner over the index puts the chain in order, drops the stranger and ends at
        // the trusted root.
        final List<Certificate> cleaned = new BasicCertificateChainCleaner(index).clean(
                Arrays.asList(leaf.certificate(), impostor.certificate(), intermediate.certificate()), "abfall.example");
        // The impostor is dropped and the trusted root is appended after the intermediate.
        assertEquals(Arrays.asList(leaf.certificate(), intermediate.certificate(), root.certificate()), cleaned);
    }

    @Test
    public void theCleanerForATrustManagerEndsTheChainAtItsRoot() throws Exception {
        // A trust manager that trusts the root alone.
        final HandshakeCertificates trusted = new HandshakeCertificates.Builder()
                .addTrustedCertificate(root.certificate()).build();

        final List<Certificate> cleaned = CertificateChainCleaner.Companion.buildCleaner(trusted.trustManager())
                .clean(Arrays.asList(leaf.certificate(), intermediate.certificate()), "abfall.example");

        // The chain was given without the root; the cleaner appends it from the trust manager.
        assertEquals(Arrays.asList(leaf.certificate(), intermediate.certificate(), root.certificate()), cleaned);
    }
}
