package com.talrolin.rgs.tomcat.cipher.users;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.talrolin.interactive.util.cipher.CipherUtil;

import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * The Tomcat credential handler refuses a stored password that is not CipherUtil's encryption of the given one.
 */
class EncryptedCredentialHandlerTest {

    private final EncryptedCredentialHandler handler = new EncryptedCredentialHandler();

    @Test
    void refusesATamperedOrPlainStoredPassword() {
        byte[] data = Base64.getDecoder().decode(CipherUtil.encrypt("s3cret-pw"));
        // Flipping one bit of the last decoded byte keeps the Base64 valid, so the refusal comes
        // from matching rather than from decoding.
        data[data.length - 1] ^= 1;
        assertFalse(handler.matches("s3cret-pw", Base64.getEncoder().encodeToString(data)));
        assertFalse(handler.matches("s3cret-pw", "s3cret-pw"));
    }
}
