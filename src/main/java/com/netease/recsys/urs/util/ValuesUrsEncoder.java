/*
 * Encrypts and decrypts strings with AES/ECB/PKCS7 and Base64 like the other encoders, but its key
 * is the raw bytes of the "values" resource rather than a line of text. The static block builds
 * that key once, before either method can run. Both methods return an empty string on any error,
 * and encrypt also prints the stack trace.
 */
package com.netease.recsys.urs.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class ValuesUrsEncoder {
	private static final SecretKeySpec skeySpec;
	static {
		Security.addProvider(new BouncyCastleProvider());
		try {
			// raw key bytes are read from the bundled "values" resource
			InputStream reader = ValuesUrsEncoder.class.getClassLoader().getResourceAsStream("values");
			// A single read of at most 1000 bytes is taken as the whole key, so it must be 16, 24
			// or 32 bytes; an empty resource makes read return -1, and the negative array size
			// then fails class initialisation.
			byte[] buffer = new byte[1000];
			int size = reader.read(buffer, 0, buffer.length);
			byte[] keyBytes = new byte[size];
			System.arraycopy(buffer, 0, keyBytes, 0, size);
			skeySpec = new SecretKeySpec(keyBytes, "AES");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	public static String decrypt(String content)
	{
		try {
			byte[] encrypted = Base64.decode(content);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding","BC");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] original = cipher.doFinal(encrypted);
			return new String(original, "utf-8");
		} catch (Exception e) {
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
			e.printStackTrace();
			return "";
		}
	}
}
