/*
 * Static helpers for Base64 encoding and decoding with Android's DEFAULT flags, and for the
 * SHA-256 digest as a hex string or as raw bytes. Exceptions are caught and turned into an empty
 * string or null.
 */
package com.lge.android.oven_ces.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encrypt {

	public static String base64Encoding(byte[] data) {
		// A null input gives "" rather than an exception.
		String result = "";
		try {
			if (data != null)
				result = Base64.encodeToString(data, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String base64Decoding(String data) {
		byte[] result = null;

		try {
			if (data != null)
				result = Base64.decode(data, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result == null)
			return "";
		// Builds the text with the platform default charset; null or undecodable input gives "".
		return new String(result);
	}
	
	
	// Hex string of the SHA-256 digest
	public static String getSha256Hash (String tag)
	{
		MessageDigest md;
		String hex = null;
		try {
			md = MessageDigest.getInstance("SHA-256");
			md.update(tag.getBytes());
			// Signum 1 reads the digest as positive; toString(16) keeps no leading zeros, so the
			// hex can be shorter than 64 characters.
			hex = new BigInteger(1, md.digest()).toString(16);			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}			
		return hex;
	}
	
		public static byte[] sha256Encrypt(String in) {
		MessageDigest digest;
		byte[] ret = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");

			digest.update(in.getBytes());
			// The 32-byte digest, or null when any exception is caught, a null input included.
			ret = digest.digest();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
