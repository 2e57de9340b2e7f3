package com.talrolin.interactive.util.cipher;

import com.mitatia.framework.log.LogFacade;
import com.mitatia.framework.util.Config;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the secrets that configuration files hold (data source and Tomcat user passwords):
 * AES/GCM with the key of the settings key {@value #KEY_SETTING} (Base64 of 16, 24 or 32 bytes). The
 * encrypted form is the Base64 text of a fresh 12-byte IV followed by the cipher text and its tag, so a
 * changed or foreign text fails to decrypt.
 */
public final class CipherUtil {

    /** Settings key of the AES key, Base64. */
    public static final String KEY_SETTING = "cipher.key";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    private CipherUtil() {
    }

    /**
     * @return the encrypted text of the plain text (null for null)
     * @throws IllegalStateException when the key is missing or invalid
     */
    public static String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv)
                    .put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to encrypt", e);
        }
    }

    /**
     * @return the plain text of the encrypted text, or null when it is null, not of this key or tampered with
     */
    public static String decrypt(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            byte[] data = Base64.getDecoder().decode(encryptedText.trim());
            if (data.length <= IV_LENGTH) {
                return null;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogFacade.logWarning(CipherUtil.class, "Unable to decrypt: %s", e.toString());
            return null;
        }
    }

    private static SecretKey getKey() {
        String value = Config.getProperty(KEY_SETTING);
        if (value == null || value.trim().length() == 0) {
            throw new IllegalStateException("The settings key " + KEY_SETTING + " is not set");
        }
        byte[] key = Base64.getDecoder().decode(value.trim());
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            throw new IllegalStateException("The settings key " + KEY_SETTING + " is not an AES key");
        }
        return new SecretKeySpec(key, "AES");
    }
}
