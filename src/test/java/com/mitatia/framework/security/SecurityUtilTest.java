/*
 * Builds PKCS12 key stores, each holding a newly generated AES secret key, and opens them through
 * KeyStoreUtil and SecurityUtil. A value encrypted with one store's key must decrypt with that key
 * and not with another store's key, and a wrong key password must be refused. KeyStoreUtil has to
 * be opened with the store password before setSecretKeyInfo selects the key entry.
 */
package com.mitatia.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Secrets encrypted with the key store's secret key come back only with that key.
 */
class SecurityUtilTest {

    private static String keyStore(Path dir, String name) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        // Loading with a null stream creates an empty store that entries can then be added to.
        ks.load(null, null);
        // Each call generates a new random key, so the two stores made in one test hold different
        // keys; the entry has its own password, separate from the store password.
        ks.setEntry("secret", new KeyStore.SecretKeyEntry(KeyGenerator.getInstance("AES").generateKey()),
                new KeyStore.PasswordProtection("keypass".toCharArray()));
        Path file = dir.resolve(name);
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            ks.store(out, "storepass".toCharArray());
        }
        return file.toString();
    }

    private static SecurityUtil open(String path) throws Exception {
        KeyStoreUtil ksu = new KeyStoreUtil(path);
        ksu.openKeyStore("storepass");
        ksu.setSecretKeyInfo("secret", "keypass");
        return new SecurityUtil(ksu, null);
    }

    @Test
    void roundTripAndWrongKeyRefused(@TempDir Path dir) throws Exception {
        SecurityUtil security = open(keyStore(dir, "a.p12"));
        String encrypted = security.encrypt("db-password");
        assertNotEquals("db-password", encrypted);
        assertEquals("db-password", security.decrypt(encrypted));

        SecurityUtil other = open(keyStore(dir, "b.p12"));
        // Decrypting under a different key throws a GeneralSecurityException rather than returning
        // wrong text.
        assertThrows(GeneralSecurityException.class, () -> other.decrypt(encrypted));
    }

    @Test
    void wrongKeyPasswordRefused(@TempDir Path dir) throws Exception {
        KeyStoreUtil ksu = new KeyStoreUtil(keyStore(dir, "c.p12"));
        ksu.openKeyStore("storepass");
        // The key password is checked when the entry is selected, before any encrypt or decrypt.
        assertThrows(GeneralSecurityException.class, () -> ksu.setSecretKeyInfo("secret", "wrong"));
    }
}
