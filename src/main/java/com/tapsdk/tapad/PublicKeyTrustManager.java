/*
 * Pins TLS server certificates for an X509 trust check. The constructor parses two lists of base64
 * X.509 certificates: from the first it keeps only each certificate's encoded public key, and from
 * the second the whole encoded certificate. checkServerTrusted first requires a known key-exchange
 * auth type and acceptance by the platform's default trust managers. It then accepts the chain
 * only if the leaf's public key or the leaf certificate itself matches a stored pin.
 */
package com.tapsdk.tapad;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PublicKeyTrustManager implements X509TrustManager {

    /**
     * Holds encoded public keys and whole encoded certificates. Matching is byte for byte with
     * Arrays.equals, so the order of entries and any duplicates do not affect the result.
     */
    public final ArrayList<byte[]> keyPins;
    public final ArrayList<byte[]> certPins;

    public PublicKeyTrustManager(List<String> base64PublicKeys, List<String> base64Certificates) throws CertificateException {
        // At least one list must be non-empty; when both are null or empty, an
        // IllegalArgumentException is thrown. A malformed entry makes generateCertificate throw a
        // CertificateException out of the constructor.
        if (base64PublicKeys == null || base64PublicKeys.size() == 0) {
            if (base64Certificates == null || base64Certificates.size() == 0) {
                throw new IllegalArgumentException("You must specify non-empty keys list or certs list");
            }
        }

        // Collect public key pins from base64 encoded certificates
        this.keyPins = new ArrayList<>();
        if (base64PublicKeys != null) {
            for (String base64PublicKey : base64PublicKeys) {
                // Decode from base64 and extract the public key
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                // Entries in the key list must also be full base64 certificates, of which only the
                // public key is kept.
                InputStream inputStream = new ByteArrayInputStream(Base64.decode(base64PublicKey, Base64.DEFAULT));
                PublicKey publicKey = certFactory.generateCertificate(inputStream).getPublicKey();
                keyPins.add(publicKey.getEncoded());
            }
        }

        // Collect certificate pins from base64 encoded certificates
        this.certPins = new ArrayList<>();
        if (base64Certificates != null) {
            for (String base64Certificate : base64Certificates) {
                // Decode from base64 and convert byte arrays
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                InputStream inputStream = new ByteArrayInputStream(Base64.decode(base64Certificate, Base64.DEFAULT));
                Certificate certificate = certFactory.generateCertificate(inputStream);
                certPins.add(certificate.getEncoded());
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        // Not used
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            throw new IllegalArgumentException("PublicKeyManager: X509Certificate array is null");
        }

        if (chain.length <= 0) {
            throw new IllegalArgumentException("PublicKeyManager: X509Certificate is empty");
        }

        // RSA and ECDSA key exchanges pass, e.g. "ECDHE_RSA" and "ECDHE_ECDSA", and so does TLS
        // 1.3, whose auth type is "GENERIC".
        if (null == authType || !(authType.contains("RSA") || authType.contains("ECDSA") || "GENERIC".equals(authType))) {
            // A null auth type, or one such as DHE_DSS that names neither RSA nor ECDSA, fails
            // here before any chain validation.
            throw new CertificateException("PublicKeyManager: AuthType is not RSA");
        }

        // Perform standard SSL/TLS checks
        try {
            // Each default trust manager, built from the system key store, must accept the chain.
            // Any exception from them is wrapped in a CertificateException.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);
            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Only the leaf certificate chain[0] is compared against the pins; intermediates and the
        // root are not.
        byte[] serverPublicKeyBytes = chain[0].getPublicKey().getEncoded();
        byte[] serverCertBytes = chain[0].getEncoded();

        // Pin the key
        boolean found = false;
        // The key pins are tried first. A match returns at once without consulting the certificate
        // pins, and if neither set matches, a CertificateException is thrown.
        for (byte[] pin : keyPins) {
            if (Arrays.equals(pin, serverPublicKeyBytes)) {
                found = true;
                break;
            }
        }

        // If public key pin exists, return as valid
        if (found) {
            return;
        }

        // Pin the cert
        for (byte[] pin : certPins) {
            if (Arrays.equals(pin, serverCertBytes)) {
                found = true;
                break;
            }
        }

        // If public key or cert pin exists, return as valid
        if (!found) {
            throw new CertificateException("Public keys didn't pass checks");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
