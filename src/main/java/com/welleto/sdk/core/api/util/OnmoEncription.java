/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding and carries the cipher
 * text as Base64. encrypt loads the key each time through readInputString, which Base64-decodes an
 * app string resource, and keeps it in the static _KEY. decrypt only reads _KEY, so it relies on
 * an earlier encrypt or a direct assignment. The constructor must run first because it sets the
 * static context that readInputString uses. Every failure is printed and turns into a null result.
 */
package com.welleto.sdk.core.api.util;

import android.content.Context;
import android.util.Base64;

import app.resources.AppRes;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OnmoEncription {

	public final static String ALGO = "AES";
	public final static String ENCODE = "UTF-8";
	public static String _KEY = "";
	public static Context applicationContext;
	public final static String TRANSFORMATION = "AES/ECB/PKCS5PADDING";

	public OnmoEncription(Context applicationContext) {
		super();
		// Static, so every later static call shares the last context passed; if encrypt runs
		// before any construction, the null context throws inside its try block and encrypt
		// returns null.
		OnmoEncription.applicationContext = applicationContext;
	}

	public static String decrypt(String dWord) {

		SecretKeySpec ks;
		Cipher c;
		byte[] decryptedTextByteArray;
		try {
			// The UTF-8 bytes of the key must have a valid AES length (16, 24 or 32), or init
			// throws and null is returned.
			ks = new SecretKeySpec(_KEY.getBytes(ENCODE), ALGO);
			c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.DECRYPT_MODE, ks);
			byte[] encrypt = Base64.decode(dWord, Base64.NO_CLOSE);
			decryptedTextByteArray = c.doFinal((encrypt));
			// Decoded with the platform default charset, not ENCODE.
			String secret = new String(decryptedTextByteArray);
			return secret;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	public static String encrypt(String eWord) {

		SecretKeySpec ks;
		Cipher c;
		byte[] encryptedTextByteArray = null;
		String encryptedStr = null;

		try {
			_KEY = readInputString();
			ks = new SecretKeySpec(_KEY.getBytes(ENCODE), ALGO);
			c = Cipher.getInstance(TRANSFORMATION);
			c.init(Cipher.ENCRYPT_MODE, ks);
			// getBytes here also uses the default charset, matching decrypt.
			encryptedTextByteArray = c.doFinal(eWord.getBytes());
			encryptedStr = Base64.encodeToString(encryptedTextByteArray,
					Base64.NO_CLOSE);
			return encryptedStr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String readInputString() {

		/** Read the Base64-encoded key from the string resources */
		String jsonString = applicationContext.getResources().getString(
				AppRes.Onmoskey);
		ByteArrayOutputStream fOut = new ByteArrayOutputStream();
		for (int i = 0; i < jsonString.length(); i++) {
			// write keeps only the low 8 bits of each char, so the resource must be plain ASCII
			// Base64 text.
			fOut.write(jsonString.charAt(i));
		}
		byte[] data = Base64.decode(fOut.toByteArray(), Base64.DEFAULT);
		String text = "";
		try {
			text = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;

	}

}
