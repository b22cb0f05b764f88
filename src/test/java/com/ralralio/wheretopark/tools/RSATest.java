package com.ralralio.wheretopark.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RSATest {

	@Test
	public void encryptsSoThatTheMatchingPrivateKeyDecrypts() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// Line breaks as "\r", the way the login and register screens write their key.
		String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT)
				.replace('\n', '\r');

		String encrypted = RSA.encryptByPublic("402913", publicKey);
		String again = RSA.encryptByPublic("402913", publicKey);

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		assertEquals("402913", new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), "UTF-8"));
		// PKCS#1 padding is random, so every login sends a new token.
		assertNotEquals(encrypted, again);
	}
}
