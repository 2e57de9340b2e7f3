/*
 * Drives KeyStoreTool and PasswordEncryption through their console prompts with scripted input,
 * then reopens the key store they made with KeyStoreUtil and decrypts what they printed. A second
 * test checks that KeyStoreGenerator and PasswordParam reject wrong passwords.
 */
package com.mitatia.rgs.common.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mitatia.framework.security.KeyStoreUtil;
import com.mitatia.rgs.common.security.KeyStoreGenerator;
import com.mitatia.rgs.common.security.KeyStoreGeneratorException;
import com.mitatia.rgs.common.security.PasswordParam;

import cryptix.util.core.Hex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * KeyStoreTool makes a key store with a secret key and encrypts a string with it, PasswordEncryption encrypts a
 * password with it (as typed at their prompts); wrong passwords are refused.
 */
class KeyStoreToolTest {

    @Test
    void createsKeyStoreAndEncryptsPassword(@TempDir Path dir) throws Exception {
        Path store = dir.resolve("rgs-keystore.jceks");
        // One line per prompt answer, ending with a newline so the last answer is a complete line;
        // both tools read the same replaced stream in turn, KeyStoreTool first.
        String typed = String.join("\n", "1", store.toString(), "storepw1", "2", "deskey", "despw1",
            "7", "S3cret!", "deskey", "despw1", "7", "S3cret!", "deskey", "despw1", "0",
            "storepw1", "deskey", "despw1", "S3cret!") + "\n";
        // The original streams are saved and restored in finally, and resource.dir is cleared, so
        // a failing tool leaves neither the console nor the properties changed for other tests.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true));
        System.setProperty("resource.dir", dir.toString());
        try {
            KeyStoreTool.main(new String[0]);
            PasswordEncryption.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.clearProperty("resource.dir");
        }
        Matcher encrypted = Pattern.compile("The encrypted password is: ([0-9A-F]+)").matcher(printed.toString());
        assertTrue(encrypted.find(), printed.toString());

        // The printed hex is decrypted with the same store, alias and passwords, so the typed
        // password must come back unchanged.
        KeyStoreUtil ksu = new KeyStoreUtil(store.toString());
        ksu.openKeyStore("storepw1");
        ksu.setSecretKeyInfo("deskey", "despw1");
        assertEquals("S3cret!", new String(ksu.decrypt(Hex.fromString(encrypted.group(1))), StandardCharsets.UTF_8));
        // an AES key; the string encrypted twice differs and each reads back
        assertEquals("AES", ksu.getSecretKey().getAlgorithm());
        List<String> strings = new ArrayList<String>();
        // Each printed "Encrypted bytes" value must decrypt to the plaintext; exactly two are
        // expected, and they must differ although the plaintext is the same.
        for (Matcher bytes = Pattern.compile("Encrypted bytes \\[([0-9A-F]+)]").matcher(printed.toString()); bytes.find();) {
            strings.add(bytes.group(1));
            assertEquals("S3cret!", new String(ksu.decrypt(Hex.fromString(bytes.group(1))), StandardCharsets.UTF_8));
        }
        assertEquals(2, strings.size(), printed.toString());
        assertNotEquals(strings.get(0), strings.get(1));
    }

    @Test
    void refusesWrongPasswords(@TempDir Path dir) throws Exception {
        String store = dir.resolve("signing.jceks").toString();
        KeyStoreGenerator ksg = new KeyStoreGenerator();
        ksg.createNewKeyStore(store, "storepw1");
        ksg.createNewPrivateKey("signer", "signpw1");
        ksg.saveKeyStore(store);

        // Loading with a wrong store password, reading a key with a wrong key password and
        // creating a store over an existing file must each throw KeyStoreGeneratorException.
        assertThrows(KeyStoreGeneratorException.class, () -> new KeyStoreGenerator().loadKeyStore(store, "wrong"));
        assertThrows(KeyStoreGeneratorException.class, () -> ksg.getKey("signer", "wrong".toCharArray()));
        assertThrows(KeyStoreGeneratorException.class, () -> ksg.createNewKeyStore(store, "storepw2"));
        KeyStoreUtil ksu = new KeyStoreUtil(store);
        ksu.openKeyStore("storepw1");
        // checkPasswords must report a wrong key password as UnrecoverableKeyException.
        assertThrows(UnrecoverableKeyException.class, () -> PasswordParam.checkPasswords("storepw1", "signer", "wrong", ksu));
    }
}
