package com.ralralio.wheretopark.tools;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密
 */
public class RSA {

	/**
	 * Encrypts data with a public key given as Base64 X.509 text (line breaks allowed) and gives
	 * the Base64 text of the result (RSA/ECB/PKCS1Padding).
	 */
	public static String encryptByPublic(String data, String publicKey) {
		try {
			byte[] keyBytes = Base64.decode(publicKey.replaceAll("\\s", ""), Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalArgumentException("RSA encryption failed", e);
		}
	}
}
