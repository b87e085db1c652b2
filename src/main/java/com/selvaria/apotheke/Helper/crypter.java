/*
 * Converts between byte arrays and uppercase hex strings, and wraps AES encryption and decryption
 * of text with a key built from a seed string. encrypt turns the cleartext into bytes, enciphers
 * them and returns hex. decrypt reverses this by parsing the hex, deciphering it and building a
 * String. Both derive their key through getRawKey, so a text round-trips only when the same seed
 * is given to both calls.
 */
package com.selvaria.apotheke.Helper;

import android.annotation.SuppressLint;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class crypter {
	private final static String HEX = "0123456789ABCDEF";
	
	/**
	 * Reads two hex digits per byte, so an odd-length string drops its last digit: "0A1" gives the
	 * single byte 0x0A. A non-hex pair makes Integer.valueOf throw NumberFormatException, and
	 * byteValue wraps values above 7F, so "FF" becomes -1.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		// A null array yields an empty string rather than an exception.
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2*buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}
	private static void appendHex(StringBuffer sb, byte b) {
		// The 0x0f mask after the shift keeps the high nibble in 0..15 even for negative bytes,
		// because >> sign-extends; the byte -1 (0xFF) therefore gives "FF".
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
	}
	public static String decrypt(String seed, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKey rawKey = getRawKey(seed);
		byte[] enc = toByte(encrypted);
		byte[] result = decrypt(rawKey, enc);
		// new String here and getBytes in encrypt both use the platform default charset, so both
		// ends must share that charset for the text to round-trip.
		return new String(result);
	}

	public static String encrypt(String seed, String cleartext)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKey rawKey = getRawKey(seed);
		byte[] result = encrypt(rawKey, cleartext.getBytes());
		return toHex(result);
	}

	private static SecretKey getRawKey(String seed) {
		// The key is always 16 bytes. The seed's bytes are copied in, the unused tail stays zero
		// and bytes past the sixteenth are ignored, so two seeds that share their first 16 bytes
		// produce the same key.
		byte[] userKeybyte = new byte[16]; 
		Arrays.fill(userKeybyte, (byte) 0x0);
		
		byte[] key = seed.getBytes();
		int length = key.length;
		if (length>16) { length=16; }
		System.arraycopy(key, 0, userKeybyte, 0, length);
		
		SecretKey key_final = new SecretKeySpec(userKeybyte, "AES");
		return key_final;
	}
	@SuppressLint("TrulyRandom")
	private static byte[] encrypt(SecretKey key, byte[] clear) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}
	private static byte[] decrypt(SecretKey key, byte[] encrypted) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}
	private static String md5AndUpper(String s) {
		MessageDigest digest;
		String md5 = "";
		try { 
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(s.getBytes());
			byte[] a = digest.digest();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < a.length; i++){
				if(a[i] <= 0x0F && a[i] >= 0x00){
					sb.append("0");
				}
				sb.append(Integer.toHexString((int)a[i] & 0xFF));
			}
			md5 = sb.toString();
		}
		catch (NoSuchAlgorithmException e) {   
			md5 = "";
		}
		return md5.substring(1,11).toUpperCase()+md5.substring(11,md5.length()-1);
	}
}
