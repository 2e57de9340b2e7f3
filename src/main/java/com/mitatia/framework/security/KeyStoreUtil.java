package com.mitatia.framework.security;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * A JCE key store file (PKCS12, JCEKS or JKS, recognised from its content) opened with its password:
 * gives its private keys, certificates and public keys, and encrypts and decrypts with the secret key
 * chosen by {@link #setSecretKeyInfo(String, String)}.
 * <p>
 * An AES secret key encrypts with AES/GCM (a random 12-byte IV in front of the cipher text; a wrong key
 * or altered data is refused); another secret key (DES, DESede) with its CBC/PKCS5Padding mode and a
 * random IV in front.
 */
public class KeyStoreUtil
{
    private static final int GCM_IV_BYTES = 12;

    private static final int GCM_TAG_BITS = 128;

    private static final SecureRandom gRandom = new SecureRandom();

    private final String mPath;

    private KeyStore mKeyStore;

    private SecretKey mSecretKey;

    /**
     * @param keyStorePath the key store file
     */
    public KeyStoreUtil(String keyStorePath)
    {
        mPath = keyStorePath;
    }

    /**
     * Wraps a key store already loaded.
     */
    public KeyStoreUtil(KeyStore keyStore)
    {
        mPath = null;
        mKeyStore = keyStore;
    }

    /**
     * Loads the key store file with its password.
     *
     * @throws IOException when the file cannot be read or the password is wrong
     * @throws GeneralSecurityException when the key store type is not supported
     */
    public void openKeyStore(String password) throws IOException, GeneralSecurityException
    {
        if (mPath == null)
        {
            throw new IOException("No key store file given");
        }
        File file = new File(mPath);
        if (!file.isFile())
        {
            throw new IOException("Key store file not found: " + mPath);
        }
        mKeyStore = KeyStore.getInstance(file, toChars(password));
    }

    /**
     * Chooses the secret key that {@link #encrypt(byte[])} and {@link #decrypt(byte[])} use.
     *
     * @param alias    the alias of the secret key entry
     * @param password the password of the entry
     * @throws GeneralSecurityException when there is no such secret key or the password is wrong
     */
    public void setSecretKeyInfo(String alias, String password) throws GeneralSecurityException
    {
        Key key = getKeyStore().getKey(alias, toChars(password));
        if (!(key instanceof SecretKey))
        {
            throw new UnrecoverableKeyException("No secret key under alias " + alias);
        }
        mSecretKey = (SecretKey) key;
    }

    /**
     * @return the secret key chosen by {@link #setSecretKeyInfo}, null before
     */
    public SecretKey getSecretKey()
    {
        return mSecretKey;
    }

    /**
     * @return the loaded key store
     * @throws IllegalStateException when it is not opened yet
     */
    public KeyStore getKeyStore()
    {
        if (mKeyStore == null)
        {
            throw new IllegalStateException("Key store not opened: " + mPath);
        }
        return mKeyStore;
    }

    /**
     * @throws GeneralSecurityException when there is no such private key or the password is wrong
     */
    public PrivateKey getPrivateKey(String alias, String password) throws GeneralSecurityException
    {
        Key key = getKeyStore().getKey(alias, toChars(password));
        if (!(key instanceof PrivateKey))
        {
            throw new UnrecoverableKeyException("No private key under alias " + alias);
        }
        return (PrivateKey) key;
    }

    /**
     * @return the certificate under the alias, null if none
     */
    public Certificate getCertificate(String alias) throws GeneralSecurityException
    {
        return getKeyStore().getCertificate(alias);
    }

    /**
     * @return the public key of the certificate under the alias
     * @throws GeneralSecurityException when there is no certificate under the alias
     */
    public PublicKey getPublicKey(String alias) throws GeneralSecurityException
    {
        Certificate certificate = getCertificate(alias);
        if (certificate == null)
        {
            throw new UnrecoverableKeyException("No certificate under alias " + alias);
        }
        return certificate.getPublicKey();
    }

    /**
     * Encrypts with the chosen secret key.
     *
     * @return the IV followed by the cipher text
     */
    public byte[] encrypt(byte[] plain) throws GeneralSecurityException
    {
        SecretKey key = requireSecretKey();
        Cipher cipher = Cipher.getInstance(transformation(key));
        byte[] iv;
        if (isAes(key))
        {
            iv = new byte[GCM_IV_BYTES];
            gRandom.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, iv));
        }
        else
        {
            iv = new byte[cipher.getBlockSize()];
            gRandom.nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        }
        byte[] encrypted = cipher.doFinal(plain);
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }

    /**
     * Decrypts what {@link #encrypt(byte[])} made with the same secret key.
     *
     * @throws GeneralSecurityException when the data was not encrypted with this key or was altered
     */
    public byte[] decrypt(byte[] encrypted) throws GeneralSecurityException
    {
        SecretKey key = requireSecretKey();
        Cipher cipher = Cipher.getInstance(transformation(key));
        int ivLength = isAes(key) ? GCM_IV_BYTES : cipher.getBlockSize();
        if (encrypted == null || encrypted.length <= ivLength)
        {
            throw new javax.crypto.BadPaddingException("Encrypted data too short");
        }
        if (isAes(key))
        {
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_BITS, encrypted, 0, ivLength));
        }
        else
        {
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encrypted, 0, ivLength));
        }
        return cipher.doFinal(encrypted, ivLength, encrypted.length - ivLength);
    }

    private SecretKey requireSecretKey()
    {
        if (mSecretKey == null)
        {
            throw new IllegalStateException("No secret key chosen (setSecretKeyInfo)");
        }
        return mSecretKey;
    }

    private static boolean isAes(Key key)
    {
        return "AES".equalsIgnoreCase(key.getAlgorithm());
    }

    /**
     * @return the cipher transformation that {@link #encrypt(byte[])} uses with the secret key
     */
    public static String transformation(Key key)
    {
        return isAes(key) ? "AES/GCM/NoPadding" : key.getAlgorithm() + "/CBC/PKCS5Padding";
    }

    private static char[] toChars(String password)
    {
        return password == null ? new char[0] : password.toCharArray();
    }
}
