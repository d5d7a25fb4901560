/*
 * Encrypts and decrypts strings with AES, using a key read once from a classpath resource and
 * Base64 for the ciphertext. The static block registers the BouncyCastle provider and builds the
 * key before either method can run, and an empty or unreadable resource makes class initialisation
 * fail. Both methods return an empty string instead of throwing on any error.
 */
package com.netease.recsys.urs.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class MusicUrsEncoder {
	private static final byte[] KEY;
	private static final SecretKeySpec skeySpec;
	static {
		Security.addProvider(new BouncyCastleProvider());
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					MusicUrsEncoder.class.getClassLoader().getResourceAsStream("Music12345")));
			// Only the first line becomes the key, converted with the platform default charset;
			// AES accepts only 16, 24 or 32 bytes, and any other length makes init fail so every
			// call returns "".
			String line = reader.readLine();
			if(line == null) {
				throw new RuntimeException();
			}
			KEY = line.getBytes();
			skeySpec = new SecretKeySpec(KEY, "AES");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static String decrypt(String content)
	{
		try {
			byte[] encrypted = Base64.decode(content);
			// In ECB mode equal plaintexts give equal ciphertexts; the "BC" provider name depends
			// on the registration in the static block.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding","BC");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(encrypted);
			return new String(original, "utf-8");
		} catch (Exception e) {
			// Bad Base64, a wrong key and bad padding all collapse to "".
			return "";
		}
	}

	public static String encrypt(String content)
	{
		if(content == null || content.length() == 0)
			return "";
		
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding","BC");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(content.getBytes("utf-8"));
			return new String(Base64.encode(original), "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Prints the decryption of a fixed sample and the encryption of "test" as a manual check.
	 */
	public static void main(String[] args) throws IOException {
		String test = "BPcd9D58IIywIFJX+k25fg==";
		System.out.println(decrypt(test));
		System.out.println(encrypt("test"));
	}
}
