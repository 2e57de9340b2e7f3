package com.talrolin.rgs.tomcat.cipher.users;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talrolin.interactive.util.cipher.CipherUtil;

import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * The Tomcat credential handler matches a password stored encrypted by CipherUtil (key from rgs.properties).
 */
class EncryptedCredentialHandlerTest {

    private final EncryptedCredentialHandler handler = new EncryptedCredentialHandler();

    @Test
    void matchesThePlainPasswordOfAnEncryptedOne() {
        String stored = CipherUtil.encrypt("s3cret-pw");
        assertNotEquals("s3cret-pw", stored);
        assertTrue(handler.matches("s3cret-pw", stored));
    }

    @Test
    void refusesAWrongPassword() {
        String stored = handler.mutate("s3cret-pw");
        assertFalse(handler.matches("s3cret-px", stored));
        assertFalse(handler.matches("", stored));
    }

    @Test
    void refusesATamperedOrPlainStoredPassword() {
        byte[] data = Base64.getDecoder().decode(CipherUtil.encrypt("s3cret-pw"));
        data[data.length - 1] ^= 1;
        assertFalse(handler.matches("s3cret-pw", Base64.getEncoder().encodeToString(data)));
        assertFalse(handler.matches("s3cret-pw", "s3cret-pw"));
    }
}
