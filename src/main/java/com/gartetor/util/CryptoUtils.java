package com.gartetor.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text (a password) with a key that the server hands out: AES with the MD5 of the key,
 * written in Base64.
 */
public class CryptoUtils {

	/** The key as the server's answer holds it. */
	public static String deriveKey(String answer) {
		return answer == null ? "" : answer.trim();
	}

	public static String encrypt(String text, String key) {
		try {
			byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
