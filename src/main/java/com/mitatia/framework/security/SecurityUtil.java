package com.mitatia.framework.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import com.mitatia.framework.data.DataException;
import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;
import com.mitatia.framework.util.ResourceLocatorUtil;

/**
 * The key stores of the RGS, named by the settings:
 * <ul>
 * <li>the server key store ({@value #KEYSTORE_PATH}, {@value #KEYSTORE_PASSWORD}) and its secret key
 * ({@value #SECRET_ALIAS}, {@value #SECRET_PASSWORD}), which encrypt and decrypt secrets (passwords
 * kept in settings and data);</li>
 * <li>the model key store ({@value #MODEL_KEYSTORE_PATH}, {@value #MODEL_KEYSTORE_PASSWORD}) holding the
 * public key that verifies signed game models.</li>
 * </ul>
 * Paths are resource names resolved by {@link ResourceLocatorUtil}. Each key store is opened on first use.
 */
public class SecurityUtil
{
    public static final String KEYSTORE_PATH = "security.keystore.path";

    public static final String KEYSTORE_PASSWORD = "security.keystore.password";

    public static final String SECRET_ALIAS = "security.secretkey.alias";

    public static final String SECRET_PASSWORD = "security.secretkey.password";

    public static final String MODEL_KEYSTORE_PATH = "security.modelkeystore.path";

    public static final String MODEL_KEYSTORE_PASSWORD = "security.modelkeystore.password";

    private static volatile SecurityUtil gInstance;

    private KeyStoreUtil mSecretKeyStore;

    private KeyStoreUtil mModelKeyStore;

    private boolean mModelKeyStoreLoaded;

    /**
     * @param secretKeyStore opened key store with its secret key chosen, null to open the one of the settings
     * @param modelKeyStore  opened model key store, null to open the one of the settings
     */
    public SecurityUtil(KeyStoreUtil secretKeyStore, KeyStoreUtil modelKeyStore)
    {
        mSecretKeyStore = secretKeyStore;
        mModelKeyStore = modelKeyStore;
        mModelKeyStoreLoaded = modelKeyStore != null;
    }

    /**
     * @return the instance over the key stores of the settings
     */
    public static SecurityUtil getInstance()
    {
        SecurityUtil instance = gInstance;
        if (instance == null)
        {
            synchronized (SecurityUtil.class)
            {
                if (gInstance == null)
                {
                    gInstance = new SecurityUtil(null, null);
                }
                instance = gInstance;
            }
        }
        return instance;
    }

    /**
     * @return the opened model key store that verifies signed game models, null when the settings name none
     *         (models are then loaded without signature check)
     * @throws IllegalStateException when the configured key store cannot be opened
     */
    public synchronized KeyStoreUtil getModelPublicKey() throws DataException, IOException, GeneralSecurityException
    {
        if (!mModelKeyStoreLoaded)
        {
            String path = Config.getProperty(MODEL_KEYSTORE_PATH);
            if (path == null || path.trim().isEmpty())
            {
                LogFacade.logWarning(SecurityUtil.class, "No model key store set (%s)", MODEL_KEYSTORE_PATH);
            }
            else
            {
                mModelKeyStore = open(path.trim(), Config.getProperty(MODEL_KEYSTORE_PASSWORD));
            }
            mModelKeyStoreLoaded = true;
        }
        return mModelKeyStore;
    }

    /**
     * Encrypts a text with the server's secret key.
     *
     * @return the encrypted text, Base64
     */
    public String encrypt(String plain) throws GeneralSecurityException
    {
        return Base64.getEncoder().encodeToString(getSecretKeyStore().encrypt(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts a text made by {@link #encrypt(String)}.
     *
     * @throws GeneralSecurityException when the text was not encrypted with the server's secret key
     */
    public String decrypt(String encrypted) throws GeneralSecurityException
    {
        byte[] bytes;
        try
        {
            bytes = Base64.getDecoder().decode(encrypted);
        }
        catch (IllegalArgumentException e)
        {
            throw new GeneralSecurityException("Encrypted text is not Base64", e);
        }
        return new String(getSecretKeyStore().decrypt(bytes), StandardCharsets.UTF_8);
    }

    private synchronized KeyStoreUtil getSecretKeyStore() throws GeneralSecurityException
    {
        if (mSecretKeyStore == null)
        {
            String path = Config.getProperty(KEYSTORE_PATH);
            if (path == null || path.trim().isEmpty())
            {
                throw new GeneralSecurityException("No key store set (" + KEYSTORE_PATH + ")");
            }
            KeyStoreUtil keyStore;
            try
            {
                keyStore = open(path.trim(), Config.getProperty(KEYSTORE_PASSWORD));
            }
            catch (IOException e)
            {
                throw new GeneralSecurityException("Cannot open key store " + path, e);
            }
            keyStore.setSecretKeyInfo(Config.getProperty(SECRET_ALIAS), Config.getProperty(SECRET_PASSWORD));
            mSecretKeyStore = keyStore;
        }
        return mSecretKeyStore;
    }

    private static KeyStoreUtil open(String name, String password) throws IOException, GeneralSecurityException
    {
        String file = ResourceLocatorUtil.getResourcePath(name);
        if (file == null)
        {
            throw new IOException("Key store not found: " + name);
        }
        KeyStoreUtil keyStore = new KeyStoreUtil(file);
        keyStore.openKeyStore(password);
        return keyStore;
    }
}
