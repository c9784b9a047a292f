package com.privavo.slboss.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of request texts.
 */
public class AES {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Encrypts content with AES-128/CBC/PKCS5Padding. The key is the first 16 bytes of the
	 * SHA-256 of the key text, so any key text works. The result is Base64 (no line breaks) of
	 * the random 16-byte IV followed by the cipher text.
	 */
	public static String encrypt(String content, String key) throws Exception {
		// Key text of any length gives 32 hash bytes; only the first 16 become the AES-128 key.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
		SecretKeySpec keySpec = new SecretKeySpec(hash, 0, 16, "AES");

		byte[] iv = new byte[16];
		// A fresh IV per call, so the same content encrypts differently each time; the reader
		// takes it from the first 16 bytes.
		new SecureRandom().nextBytes(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));

		// Example: 20 bytes of content pad to 32, so out is 48 bytes and the Base64 text is 64
		// characters.
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
