/*
 * Checks a login by decrypting the stored credential with CipherUtil and comparing it with the
 * plain input, and encrypts new credentials for storage.
 */
package com.talrolin.rgs.tomcat.cipher.users;

import com.talrolin.interactive.util.cipher.CipherUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.catalina.CredentialHandler;

public class EncryptedCredentialHandler implements CredentialHandler {

	@Override
	public boolean matches(String inputCredentials, String storedCredentials) {
		if (inputCredentials == null || inputCredentials.length() == 0) return false;
		if (storedCredentials == null || storedCredentials.length() == 0) return false;
		String decryptPasswd = CipherUtil.decrypt(storedCredentials);
		if (decryptPasswd == null) return false;
		// True only when the UTF-8 bytes have the same length and content.
		return MessageDigest.isEqual(inputCredentials.getBytes(StandardCharsets.UTF_8),
				decryptPasswd.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String mutate(String inputCredentials) {
		return CipherUtil.encrypt(inputCredentials);
	}

}
