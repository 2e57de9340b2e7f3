package com.mitatia.rgs.common.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The key store work of the KeyStoreTool on one JCEKS key store: created or loaded from a file with its
 * password, it gets AES secret keys (which encrypt passwords and strings) and RSA private keys with a
 * self-signed X.509 certificate whose common name is the alias (which sign game models and paytables);
 * keys are listed, read, deleted and given a new password, and the key store is saved to a file with its
 * password.
 */
public class KeyStoreGenerator
{
    public static final String KEYSTORE_TYPE = "JCEKS";

    public static final String SECRET_KEY_ALG = "AES";

    public static final String PRIVATE_KEY_ALG = "RSA";

    public static final int PRIVATE_KEY_SIZE = 2048;

    public static final String CERTIFICATE_SIG_ALG = "SHA256withRSA";

    public static final int CERTIFICATE_VALIDITY_DAYS = 3650;

    /** DER of the AlgorithmIdentifier sha256WithRSAEncryption (1.2.840.113549.1.1.11, NULL parameters). */
    private static final byte[] SHA256_WITH_RSA_ID = { 0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86,
        (byte) 0xf7, 0x0d, 0x01, 0x01, 0x0b, 0x05, 0x00 };

    /** DER of the attribute type commonName (2.5.4.3). */
    private static final byte[] COMMON_NAME_OID = { 0x06, 0x03, 0x55, 0x04, 0x03 };

    private static final SecureRandom gRandom = new SecureRandom();

    private KeyStore mKeyStore;

    private char[] mPassword;

    /**
     * Starts with an empty key store, without password until one is created or loaded.
     */
    public KeyStoreGenerator() throws KeyStoreGeneratorException
    {
        mKeyStore = newKeyStore(null);
    }

    /**
     * Makes a new empty key store protected by the password and writes it to a new file.
     *
     * @throws KeyStoreGeneratorException when the file exists already or cannot be written
     */
    public void createNewKeyStore(String fileName, String password) throws KeyStoreGeneratorException
    {
        KeyStore keyStore = newKeyStore(null);
        try (OutputStream out = Files.newOutputStream(Paths.get(fileName), StandardOpenOption.CREATE_NEW))
        {
            keyStore.store(out, password.toCharArray());
        }
        catch (IOException | GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot create key store " + fileName + ": " + e, e);
        }
        mKeyStore = keyStore;
        mPassword = password.toCharArray();
    }

    /**
     * Loads a key store file with its password.
     *
     * @throws KeyStoreGeneratorException when the file is missing (cause FileNotFoundException), cannot be
     *         read or the password is wrong
     */
    public void loadKeyStore(String fileName, String password) throws KeyStoreGeneratorException
    {
        try (InputStream in = new FileInputStream(fileName))
        {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
            keyStore.load(in, password.toCharArray());
            mKeyStore = keyStore;
            mPassword = password.toCharArray();
        }
        catch (IOException | GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot load key store " + fileName, e);
        }
    }

    /**
     * Adds a new AES secret key under a new alias.
     */
    public void createNewSecretKey(String alias, String password) throws KeyStoreGeneratorException
    {
        checkNewAlias(alias);
        try
        {
            SecretKey key = KeyGenerator.getInstance(SECRET_KEY_ALG).generateKey();
            mKeyStore.setEntry(alias, new KeyStore.SecretKeyEntry(key), new KeyStore.PasswordProtection(password
                  .toCharArray()));
        }
        catch (GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot create secret key " + alias, e);
        }
    }

    /**
     * Adds a new RSA private key, with its self-signed certificate, under a new alias.
     */
    public void createNewPrivateKey(String alias, String password) throws KeyStoreGeneratorException
    {
        checkNewAlias(alias);
        try
        {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(PRIVATE_KEY_ALG);
            generator.initialize(PRIVATE_KEY_SIZE, gRandom);
            KeyPair pair = generator.generateKeyPair();
            mKeyStore.setKeyEntry(alias, pair.getPrivate(), password.toCharArray(),
                  new Certificate[] { selfSignedCertificate(pair, alias) });
        }
        catch (GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot create private key " + alias, e);
        }
    }

    /**
     * @return the certificate chain of the private key under the alias, null when there is none
     */
    public Certificate[] getCertificateChainByAlias(String alias) throws KeyStoreGeneratorException
    {
        try
        {
            return mKeyStore.getCertificateChain(alias);
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreGeneratorException("Cannot read certificate chain " + alias, e);
        }
    }

    /**
     * Deletes the entry under the alias.
     */
    public void deleteKey(String alias) throws KeyStoreGeneratorException
    {
        try
        {
            checkAlias(alias);
            mKeyStore.deleteEntry(alias);
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreGeneratorException("Cannot delete key " + alias, e);
        }
    }

    /**
     * Protects the secret key under the alias with a new password.
     */
    public void changeSecretKeyPass(String alias, String password, String newPassword)
          throws KeyStoreGeneratorException
    {
        Key key = getKey(alias, password.toCharArray());
        try
        {
            if (!(key instanceof SecretKey))
            {
                throw new UnrecoverableKeyException("No secret key under alias " + alias);
            }
            mKeyStore.setEntry(alias, new KeyStore.SecretKeyEntry((SecretKey) key),
                  new KeyStore.PasswordProtection(newPassword.toCharArray()));
        }
        catch (GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot change the password of " + alias, e);
        }
    }

    /**
     * Protects the private key under the alias with a new password, keeping its certificate chain.
     */
    public void changePrivateKeyPass(String alias, String password, String newPassword)
          throws KeyStoreGeneratorException
    {
        Key key = getKey(alias, password.toCharArray());
        try
        {
            if (!(key instanceof PrivateKey))
            {
                throw new UnrecoverableKeyException("No private key under alias " + alias);
            }
            mKeyStore.setKeyEntry(alias, key, newPassword.toCharArray(), mKeyStore.getCertificateChain(alias));
        }
        catch (GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot change the password of " + alias, e);
        }
    }

    /**
     * Prints each entry: alias, kind and creation date.
     */
    public void listContent() throws KeyStoreGeneratorException
    {
        try
        {
            System.out.println("Key store content (" + mKeyStore.size() + " entries)");
            for (String alias : Collections.list(mKeyStore.aliases()))
            {
                String kind = mKeyStore.entryInstanceOf(alias, KeyStore.SecretKeyEntry.class) ? "secret key"
                      : mKeyStore.isKeyEntry(alias) ? "private key" : "certificate";
                System.out.println(alias + "\t" + kind + "\t" + mKeyStore.getCreationDate(alias));
            }
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreGeneratorException("Cannot list the key store", e);
        }
    }

    /**
     * @return the key under the alias, opened with its password
     * @throws KeyStoreGeneratorException when there is no such key or the password is wrong
     */
    public Key getKey(String alias, char[] password) throws KeyStoreGeneratorException
    {
        try
        {
            checkAlias(alias);
            Key key = mKeyStore.getKey(alias, password);
            if (key == null)
            {
                throw new UnrecoverableKeyException("No key under alias " + alias);
            }
            return key;
        }
        catch (GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot read key " + alias, e);
        }
    }

    /**
     * Prints the algorithm and size of the key under the alias and, for a private key, its certificate.
     */
    public void listKeyDetails(String alias, String password) throws KeyStoreGeneratorException
    {
        Key key = getKey(alias, password.toCharArray());
        System.out.println("Alias: " + alias);
        System.out.println("Algorithm: " + key.getAlgorithm() + ", format: " + key.getFormat());
        Certificate[] chain = getCertificateChainByAlias(alias);
        if (chain == null)
        {
            System.out.println("Key length: " + key.getEncoded().length * 8 + " bits");
            return;
        }
        for (Certificate certificate : chain)
        {
            X509Certificate x509 = (X509Certificate) certificate;
            System.out.println("Certificate subject: " + x509.getSubjectX500Principal() + ", serial: "
                  + x509.getSerialNumber().toString(16));
            System.out.println("Valid from " + x509.getNotBefore() + " until " + x509.getNotAfter());
            System.out.println("Public key: " + x509.getPublicKey().getAlgorithm() + ", signature: "
                  + x509.getSigAlgName());
        }
    }

    /**
     * Writes the key store to the file, protected by the password it was created or loaded with.
     */
    public void saveKeyStore(String fileName) throws KeyStoreGeneratorException
    {
        try
        {
            if (mPassword == null)
            {
                throw new IllegalStateException("No key store created or loaded");
            }
            if (fileName == null || fileName.isEmpty())
            {
                throw new IllegalArgumentException("No key store file name");
            }
            try (OutputStream out = Files.newOutputStream(Paths.get(fileName)))
            {
                mKeyStore.store(out, mPassword);
            }
        }
        catch (IOException | GeneralSecurityException | RuntimeException e)
        {
            throw new KeyStoreGeneratorException("Cannot save key store " + fileName, e);
        }
    }

    private void checkNewAlias(String alias) throws KeyStoreGeneratorException
    {
        try
        {
            if (alias == null || alias.isEmpty() || mKeyStore.containsAlias(alias))
            {
                throw new KeyStoreException("Alias missing or in use: " + alias);
            }
        }
        catch (KeyStoreException e)
        {
            throw new KeyStoreGeneratorException("Cannot use alias " + alias, e);
        }
    }

    private void checkAlias(String alias) throws KeyStoreException
    {
        if (!mKeyStore.containsAlias(alias))
        {
            throw new KeyStoreException("No entry under alias " + alias);
        }
    }

    private static KeyStore newKeyStore(char[] password) throws KeyStoreGeneratorException
    {
        try
        {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_TYPE);
            keyStore.load(null, password);
            return keyStore;
        }
        catch (IOException | GeneralSecurityException e)
        {
            throw new KeyStoreGeneratorException("Cannot make a " + KEYSTORE_TYPE + " key store", e);
        }
    }

    /**
     * Makes the X.509 (v1) certificate of the key pair, issued by itself to CN=alias, signed with
     * {@value #CERTIFICATE_SIG_ALG}.
     */
    private static X509Certificate selfSignedCertificate(KeyPair pair, String alias) throws GeneralSecurityException
    {
        byte[] name = der(0x30, der(0x31, der(0x30, COMMON_NAME_OID, der(0x0c, alias.getBytes(StandardCharsets.UTF_8)))));
        Date from = new Date();
        Date until = new Date(from.getTime() + CERTIFICATE_VALIDITY_DAYS * 24L * 3600L * 1000L);
        byte[] tbs = der(0x30, der(0x02, new BigInteger(63, gRandom).add(BigInteger.ONE).toByteArray()),
              SHA256_WITH_RSA_ID, name, der(0x30, time(from), time(until)), name, pair.getPublic().getEncoded());
        Signature signature = Signature.getInstance(CERTIFICATE_SIG_ALG);
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] certificate = der(0x30, tbs, SHA256_WITH_RSA_ID, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
              .generateCertificate(new ByteArrayInputStream(certificate));
    }

    /** DER UTCTime, or GeneralizedTime from 2050 on. */
    private static byte[] time(Date date)
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);
        boolean utc = calendar.get(Calendar.YEAR) < 2050;
        SimpleDateFormat format = new SimpleDateFormat(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(utc ? 0x17 : 0x18, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    /** DER element of the tag whose content is the parts one after another. */
    private static byte[] der(int tag, byte[]... parts)
    {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts)
        {
            content.write(part, 0, part.length);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80)
        {
            out.write(length);
        }
        else
        {
            int bytes = length < 0x100 ? 1 : length < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--)
            {
                out.write(length >> (8 * i));
            }
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }
}
