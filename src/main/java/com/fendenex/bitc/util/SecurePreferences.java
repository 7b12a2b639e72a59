/*
 * Wraps one private SharedPreferences file. Each name becomes the Base64 of its SHA-256, and each
 * value becomes the Base64 of a fresh random IV followed by its AES/CBC cipher text. Booleans and
 * ints are stored as their text and parsed again on read. Writes go through Editor, which queues
 * changes on a single SharedPreferences.Editor until commit.
 */
package com.fendenex.bitc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose keys are stored hashed and whose values are stored AES-encrypted with a
 * key bound to the device (ANDROID_ID) and the app (package name). A value that cannot be
 * decrypted reads as the default.
 */
public class SecurePreferences {

	private static final String PREFS_NAME = "secure_prefs";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * CBC needs an IV of one AES block, which is 16 bytes.
	 */
	private static final int IV_LENGTH = 16;

	private final SharedPreferences prefs;
	private final SecretKeySpec key;

	public SecurePreferences(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// If this id changes, the derived key changes with it, so earlier values no longer decrypt
		// and read as their defaults.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// AES-128 key: first 16 bytes of SHA-256(ANDROID_ID + package name)
		key = new SecretKeySpec(Arrays.copyOf(sha256(androidId + context.getPackageName()), 16), "AES");
	}

	public Editor edit() {
		return new Editor();
	}

	public String getString(String name, String defValue) {
		// The same name always hashes to the same entry; both a missing entry and a failed
		// decryption come back as null and yield defValue.
		String value = decrypt(prefs.getString(hashKey(name), null));
		return value != null ? value : defValue;
	}

	public boolean getBoolean(String name, boolean defValue) {
		String value = getString(name, null);
		// Boolean.parseBoolean gives true only for "true" in any case, and false for any other
		// stored text.
		return value != null ? Boolean.parseBoolean(value) : defValue;
	}

	public int getInt(String name, int defValue) {
		String value = getString(name, null);
		// Integer.parseInt throws NumberFormatException if the name holds text not written by
		// putInt, for example a putString value.
		return value != null ? Integer.parseInt(value) : defValue;
	}

	public class Editor {
		/**
		 * Taken once per Editor, so nothing reaches the file until commit.
		 */
		private final SharedPreferences.Editor editor = prefs.edit();

		/** A null value removes the entry, as in SharedPreferences. */
		public Editor putString(String name, String value) {
			if (value == null) {
				return remove(name);
			}
			// A new IV on every call means the same value stored twice gives different text.
			editor.putString(hashKey(name), encrypt(value));
			return this;
		}

		public Editor putBoolean(String name, boolean value) {
			return putString(name, String.valueOf(value));
		}

		public Editor putInt(String name, int value) {
			return putString(name, String.valueOf(value));
		}

		public Editor remove(String name) {
			editor.remove(hashKey(name));
			return this;
		}

		public boolean commit() {
			// commit writes synchronously and returns whether the write succeeded.
			return editor.commit();
		}
	}

	private static byte[] sha256(String text) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			// Java platforms must provide SHA-256 and UTF-8.
			throw new IllegalStateException(e);
		}
	}

	private static String hashKey(String name) {
		// The 32-byte digest becomes 44 Base64 characters; NO_WRAP keeps it on one line.
		return Base64.encodeToString(sha256(name), Base64.NO_WRAP);
	}

	/** Base64 of a random IV followed by the cipher text. */
	private String encrypt(String value) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
			// PKCS5 pads a 2-byte value to one 16-byte block, so the output is 32 bytes: the IV
			// first, then the cipher text.
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Null for a missing or undecryptable value. */
	private String decrypt(String stored) {
		if (stored == null) {
			return null;
		}
		try {
			byte[] data = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// The first 16 bytes are the IV, and the rest is the cipher text decrypted below.
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
			return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
		} catch (Exception e) {
			// Invalid Base64, data shorter than the IV, a different key or bad padding all end
			// here as null.
			return null;
		}
	}
}
