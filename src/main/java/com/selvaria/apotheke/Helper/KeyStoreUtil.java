/*
 * Creates a fresh 2048-bit RSA key pair and a self-signed X.509 certificate for it, using the
 * Bouncy Castle provider. It stores both in an in-memory PKCS12 key store and returns that store
 * as Base64 text. The certificate serial number and validity window both come from the current
 * time, and the certificate is valid for 365 days. Any failure is printed and turned into a null
 * result.
 */
package com.selvaria.apotheke.Helper;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class KeyStoreUtil {

    static {
        // Registers Bouncy Castle once, when the class loads, so that the "BC" provider lookups
        // for key generation and certificate conversion can succeed.
        Security.addProvider(new BouncyCastleProvider());
    }


    /**
     * certificateSN becomes the alias of the key entry, certificatePassword protects the private
     * key, and storePassword protects the whole PKCS12 file. A null password makes toCharArray
     * throw, and the catch block turns that into a null return.
     */
    public static String generateKeyStoreBase64(String certificateSN, String certificatePassword, String storePassword) {
        try {
            // Erstelle ein neues KeyStore-Objekt vom Typ "PKCS12"
            KeyStore proKeyStore = KeyStore.getInstance("PKCS12");
            // A key store has to be loaded before it can be used; passing null initialises an
            // empty store instead of reading one.
            proKeyStore.load(null, null);

            // Erstellen eines selbst signierten Zertifikats
            X509Certificate[] certArray = new X509Certificate[1];
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", "BC");
            keyPairGenerator.initialize(2048);
            KeyPair keyPair = keyPairGenerator.generateKeyPair();

            long millis = System.currentTimeMillis();
            Date startDate = new Date(millis);
            // 365*24*60*60 = 31,536,000 still fits in an int, and multiplying by 1000L turns the
            // result into a long of 31,536,000,000 ms, so the end date is exactly 365 days after
            // the start date.
            Date endDate = new Date(millis + 365 * 24 * 60 * 60 * 1000L); // Gültigkeitsdauer von 1 Jahr

            // The same name is used as both issuer and subject below, which is what makes the
            // certificate self-signed.
            X500Name nameBuilder = new X500Name("CN=ROOT");
            // Using the current millisecond as the serial number makes two stores generated in the
            // same millisecond share a serial.
            BigInteger certSerialNumber = BigInteger.valueOf(millis);

            // The certificate is signed with the new private key, matching the public key it
            // certifies.
            ContentSigner contentSigner = new JcaContentSignerBuilder("SHA256WithRSA").build(keyPair.getPrivate());
            X509v3CertificateBuilder certificateBuilder = new JcaX509v3CertificateBuilder(nameBuilder,
                    certSerialNumber,
                    startDate, endDate,
                    nameBuilder, keyPair.getPublic());

            certArray[0] = new JcaX509CertificateConverter()
                    .setProvider("BC")
                    .getCertificate(certificateBuilder.build(contentSigner));

            // Füge den privaten Schlüssel und das Zertifikat in den KeyStore ein
            proKeyStore.setKeyEntry(certificateSN, keyPair.getPrivate(), certificatePassword.toCharArray(), certArray);

            // Speichere den KeyStore in ein ByteArrayOutputStream
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Writes the store as PKCS12 bytes into memory only; nothing is written to disk.
            proKeyStore.store(outputStream, storePassword.toCharArray());

            // Konvertiere den KeyStore in einen Base64-String
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



}
