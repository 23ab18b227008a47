/*
 * Provides DES helpers that turn strings into hex ciphertext and back. The CBC pair uses PKCS5
 * padding and a fixed IV, so any message length round-trips through encryptCbcHex and
 * decryptCbcHex. The ECB encryptors use NoPadding, so the bytes they pass to the cipher must be a
 * multiple of 8 long, and two of them zero-fill bytes to reach that. toHex encodes every
 * encryption result, hexToBytes feeds the hex-input decrypt methods, and urlDecode is a separate
 * percent-decoder.
 */
package com.example.ruanmeiauthshare;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
	/**
	 * Eight-byte IV, one DES block, shared by both CBC methods, so a ciphertext decrypts only with
	 * this same IV.
	 */
	private static byte[] iv = new byte[] { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08 };
	/**
	 * DES cbc 加密算法，HEX格式
	 *
	 * @param msg 要加密的文本内容
	 * @param key 加密密钥
	 * @return cbc
	 */
	public static String encryptCbcHex(String msg, String key) throws Exception {
		IvParameterSpec iv = new IvParameterSpec(DesUtil.iv);

		// Key bytes come from the platform default charset, so the decrypting side must encode the
		// same key string the same way.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

		// PKCS5 padding adds 1 to 8 bytes. A 5-byte message gives 8 bytes of ciphertext (16 hex
		// digits), and an 8-byte message gives 16 bytes.
		byte[] encrypted = cipher.doFinal(msg.getBytes());

		return toHex(encrypted);
	}

	/**
	 * DES cbc 解密算法，HEX格式
	 *
	 * @param encryptedData 要解密的密文
	 * @param key           解密的密钥
	 * @return msg解密之后的原文
	 */
	public static String decryptCbcHex(String encryptedData, String key) throws Exception {
		// Undoes toHex. The bytes must form whole 8-byte blocks or doFinal throws.
		byte[] encrypedPwdBytes = hexToBytes(encryptedData);
		IvParameterSpec iv = new IvParameterSpec(DesUtil.iv);

		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

		byte[] decrypted = cipher.doFinal(encrypedPwdBytes);

		// The cipher strips the padding, and the text is rebuilt with the default charset,
		// matching how encryptCbcHex encoded it.
		return new String(decrypted);
	}

	/**
	 * Writes two lowercase hex digits per byte. Masking with 0xFF maps a negative byte such as -1
	 * to 255, which gives "ff". Values below 16, such as 10, get a leading zero and become "0a".
	 */
	public static String toHex(byte buf[]) {
		StringBuffer strbuf = new StringBuffer();
		int i = 0;
		while (i < buf.length) {
			String tb = Integer.toHexString(buf[i] & 0xFF);
			if (tb.length() == 1) {
				strbuf.append("0" + tb);
			} else {
				strbuf.append(tb);
			}
			i++;
		}
		return strbuf.toString();
	}

	/**
	 * Reads the string two characters at a time, so "0aff" becomes {10, -1}, because byteValue
	 * wraps 255 to -1. An odd-length string yields null, and a non-hex pair throws
	 * NumberFormatException.
	 */
	public static byte[] hexToBytes(String s) {
		byte[] result = null;
		if ((s.length() % 2) == 1) {
			// Error
		} else {
			result = new byte[(s.length()) / 2];
			for (int i = 0; i < s.length(); i = i + 2) {
				result[i / 2] = (Integer.decode("0x" + s.substring(i, (i + 2)))).byteValue();
			}
		}
		return result;
	}

	public static String encryptEcbFixedKey(String data) throws Exception {
		String key = "";
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		int dataLen = data.length();
		int paddingCount=0;
		// Counts the characters needed to reach a multiple of 8. Length 13 gives 13 % 8 = 5, so 3;
		// length 5 gives 3; length 16 gives 0.
		if (dataLen >= 8) {
			paddingCount = dataLen % 8;
			if (paddingCount == 0) {
				paddingCount = 0;
			} else {
				paddingCount = 8 - paddingCount;
			}
		} else {
			paddingCount = 8 - dataLen;
		}
		for (int i = 0; i < paddingCount; i++) {
			data += "";
		}
		byte[] bytes = data.getBytes();
		// NoPadding needs whole 8-byte blocks, so the bytes are copied into a longer zero-filled
		// array: 13 bytes grow to 13 + 8 - 5 = 16.
		if (bytes.length % 8 != 0) {
			byte[] newBytes = new byte[bytes.length + 8 - (bytes.length % 8)];
			System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
			bytes = newBytes;
		}
		byte[] encrypted = cipher.doFinal(bytes);
		return toHex(encrypted);
	}

	/**
	 * No byte-level fill happens here, unlike encryptEcbFixedKey. doFinal throws
	 * IllegalBlockSizeException unless the default-charset bytes of data are already a multiple of
	 * 8 long.
	 */
	public static String encryptEcbHex(String data, String key) throws Exception {
		//ECB模式要求数据块的长度是8的整数倍，所以加密前要填充数据
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		int dataLen = data.length();
		int withPaddingLen;
		if (dataLen >= 8) {
			withPaddingLen = dataLen % 8;
			if (withPaddingLen == 0) {
				withPaddingLen = 0;
			} else {
				withPaddingLen = 8 - withPaddingLen;
			}
		} else {
			withPaddingLen = 8 - dataLen;
		}
		for (int i = 0; i < withPaddingLen; i++) {
			data += "";
		}
		byte[] encrypted = cipher.doFinal(data.getBytes());
		return toHex(encrypted);
	}



	//COMMEND:UTF-8也是支持中文的（每个汉字占3个字节）
	public static String encryptEcbWithCharset(String data, String key, String charset) throws Exception {
		// Key and data are both encoded with the caller's charset. In a multi-byte charset such as
		// UTF-8, bytes, not characters, count toward the 8-byte block rule that NoPadding enforces
		// at doFinal.
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(charset), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		String modifyData = data;
		int dataLen = data.length();
		int withPaddingLen;
		if (dataLen >= 8) {
			withPaddingLen = dataLen % 8;
			if (withPaddingLen == 0) {
				withPaddingLen = 0;
			} else {
				withPaddingLen = 8 - withPaddingLen;
			}
		} else {
			withPaddingLen = 8 - dataLen;
		}
		for (int i = 0; i < withPaddingLen; i++) {
			String str = new String("".getBytes("utf-8"), charset);
			modifyData += str;
		}
		byte[] encrypted = cipher.doFinal(modifyData.getBytes(charset));
		return toHex(encrypted);
	}

	/**
	 * Turns '+' into a space and each %XX into the char with that code. Those chars are then
	 * reread as ISO-8859-1 bytes and decoded as UTF-8, so "%C3%A9" becomes the single character é.
	 * A non-hex pair throws IllegalArgumentException, and if the charset step fails the result is
	 * null.
	 */
	public static String urlDecode(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '+':
					sb.append(' ');
					break;
				case '%':
					try {
						sb.append((char) Integer.parseInt(str.substring(i + 1, i + 3), 16));
					} catch (NumberFormatException e) {
						throw new IllegalArgumentException();
					}
					i += 2;
					break;
				default:
					sb.append(c);
					break;
			}// end switch
		}// end for
		String result = sb.toString();
		String s = null;
		try {
			byte[] inputBytes = result.getBytes("8859_1");
			s = new String(inputBytes, "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}


	/**
	 * With pad true, the encoded bytes are zero-filled to the next multiple of 8, so 13 bytes
	 * become 16. With pad false, it behaves like the two-argument encryptEcbHex.
	 */
	public static String encryptEcbHex(String data,String key,boolean pad) throws  Exception{
		SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		//ENCRYPT_MODE是用于将Cipher初始化为加密模式的常量。
		//SecretKey key：密钥
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		String modifyData = data;
		int dataLen = data.length();
		int withPaddingLen;
		if (dataLen >= 8) {
			withPaddingLen = dataLen % 8;
			if (withPaddingLen == 0) {
				withPaddingLen = 0;
			} else {
				withPaddingLen = 8 - withPaddingLen;
			}
		} else {
			withPaddingLen = 8 - dataLen;
		}
		for (int i = 0; i < withPaddingLen; i++) {
			modifyData += "";
		}
		byte[] dataBytes = modifyData.getBytes();
		if (pad){
			if (dataBytes.length % 8 != 0) {
				byte[] tmpBytes = new byte[dataBytes.length + 8 - (dataBytes.length % 8)];
				System.arraycopy(dataBytes, 0, tmpBytes, 0, dataBytes.length);
				dataBytes = tmpBytes;
			}
		}
		byte[] encrypted = cipher.doFinal(dataBytes);
		return toHex(encrypted);
	}




	/**
	 * DESKeySpec reads the first 8 key bytes and throws InvalidKeyException when fewer exist. With
	 * NoPadding nothing is stripped, so zero bytes added during encryption stay in the result,
	 * which is as long as the input.
	 */
	public static byte[] decryptEcbBytes(byte[] data, String key) throws GeneralSecurityException {
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		return cipher.doFinal(data);
	}

	public static byte[] decryptEcbHex(String data,String key) throws GeneralSecurityException {
		byte[] dataBytes = hexToBytes(data);
		return decryptEcbBytes(dataBytes,key);
	}

	/**
	 * Derives the key by XOR-ing each byte of the key array with 0xda, then encrypts through
	 * encryptEcbHex under the same block-length rule.
	 */
	public static String encryptEcbDerivedKey(String dataString) throws Exception {
		byte key[] = new byte[]{};
		byte skey[] = new byte[key.length];
		for (int i = 0; i < key.length; i++) {
			skey[i] = (byte) (key[i] ^ 0xda);
		}
		return encryptEcbHex(dataString, new String(skey));
	}

	/**
	 * Uses the same key derivation as encryptEcbDerivedKey, but encrypts through
	 * encryptEcbWithCharset with the given charset.
	 */
	public static String encryptEcbDerivedKeyCharset(String dataString,String charset) throws Exception {
		byte key[] = new byte[]{};
		byte skey[] = new byte[key.length];
		for (int i = 0; i < key.length; i++) {
			skey[i] = (byte) (key[i] ^ 0xda);
		}

		return   encryptEcbWithCharset(dataString, new String(skey), charset);
	}

	public static String decryptFixedKey(byte[] data) throws GeneralSecurityException, UnsupportedEncodingException {
		byte[] resultBytes = decryptEcbBytes(data, "KEY_PLACEHOLDER");
		return new String(resultBytes, "");
	}
}
