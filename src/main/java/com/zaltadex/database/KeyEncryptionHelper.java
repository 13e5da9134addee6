/*
 * Decrypts Base64 text with AES, using a key derived from the shared static password. The key is
 * built on the first decrypt call from the password's SHA-1 digest and kept in cachedKey for all
 * later calls. password must be set before decrypt is called, or it throws IllegalStateException.
 */
package com.zaltadex.database;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class KeyEncryptionHelper {

	public static String password;

	public static SecretKeySpec cachedKey;

	public static final ReadWriteLock rwLock = new ReentrantReadWriteLock();

	public static final Lock readLock = rwLock.readLock();

	static {
		rwLock.writeLock();
	}

	public static String decrypt(String string) {

		if (string == null) {
			return null;
		}

		if (password == null) {
			throw new IllegalStateException("Password cannot be null.");
		}

		SecretKeySpec keySpec = null;
		try {
			readLock.lock();
			// The key is built only once, so a later change to password has no effect until
			// cachedKey is set back to null.
			if (cachedKey == null) {
				MessageDigest digester = null;
				try {
					digester = MessageDigest.getInstance("SHA1");
				} catch (NoSuchAlgorithmException e) {

					e.printStackTrace();
				}

				// the AES key is the first 16 bytes of the password's SHA1 digest
				byte[] digest = digester.digest(password.getBytes());
				byte[] key16 = new byte[16];
				// SHA-1 yields 20 bytes, so i % 16 always equals i here: digest bytes 0 to 15 form
				// the 128-bit key and bytes 16 to 19 are dropped.
				for (int i = 0; i < 16; i++) {

					key16[i] = digest[i % 16];
				}

				cachedKey = new SecretKeySpec(key16, "AES");
			}

			keySpec = cachedKey;
		} finally {
			readLock.unlock();
		}

		Cipher cryptoCipher = null;
		try {
			cryptoCipher = Cipher.getInstance("AES");
			cryptoCipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		} catch (NoSuchPaddingException e) {

			e.printStackTrace();
		} catch (InvalidKeyException e) {

			e.printStackTrace();
		}

		byte[] sourceBytes = null;
		try {
			int flags = Base64.DEFAULT;
			// The decoded bytes are decrypted in a single doFinal call; a block-size or padding
			// failure is printed and leaves sourceBytes null.
			sourceBytes = cryptoCipher.doFinal(Base64.decode(string, flags));
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {

			e.printStackTrace();
		}

		// A failed decryption returns an empty string rather than null; only a null input returns
		// null.
		if (sourceBytes == null) {

			Log.w("KeyEncryptionHelper", "decryption failed. Likely cause is that the password changed doesn't match");
			return new String();
		}

		// Decrypted bytes become text through the platform default charset.
		return new String(sourceBytes);
	}

}
