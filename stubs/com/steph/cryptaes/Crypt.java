/*
 * Replacement for the outside cryptaes library (com.steph.cryptaes), written from its caller
 * InApp.generatePayload: AES under a key derived from the given key (SHA-256), ECB so that the
 * same input gives the same output, returned as Base64 text.
 */
package com.steph.cryptaes;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class Crypt {

	public static String crypt(String text, String key) {
		try {
			Charset utf8 = Charset.forName("UTF-8");
			byte[] cle = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(utf8)), 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cle, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes(utf8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
