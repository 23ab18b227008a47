/*
 * Static pass-through to CryptoUtils for DES encryption of request parameters into hex, and for
 * decryption back to bytes or text. The class holds no state, and each method makes a single
 * CryptoUtils call. Most of the encrypt methods reach the same few CryptoUtils entry points under
 * different names.
 */
package com.jalvanex.ithome.utils;

import java.security.GeneralSecurityException;

/**
 * 请求参数加密（DES/ECB，十六进制输出），实现都在 CryptoUtils 中。
 */
public class CryptoUtil {

    /**
     * Goes through the padded path, unlike the one-argument encrypt and encode, which call
     * CryptoUtils.encryptWithDefaultKey directly.
     */
    public static String encryptWithDefaultKey(String code) throws Exception {
        // Byte-padded, so multi-byte text (search keywords) also encrypts; ASCII gives the same
        // result as CryptoUtils.encryptWithDefaultKey.
        return CryptoUtils.encryptDesPadded(code, CryptoUtils.getDefaultKey(), true);
    }

    public static String encrypt(String code) throws Exception {
        return CryptoUtils.encryptWithDefaultKey(code);
    }

    public static String encode(String code) throws Exception {
        return CryptoUtils.encryptWithDefaultKey(code);
    }

    /**
     * The two-argument encrypt and encryptDes are the same call, with a key the caller supplies
     * instead of the default key.
     */
    public static String encrypt(String code, String key) throws Exception {
        return CryptoUtils.encryptDes(code, key);
    }

    public static String encryptDes(String code, String key) throws Exception {
        return CryptoUtils.encryptDes(code, key);
    }

    public static String encryptDesPadded(String code, String key, boolean paddingManually) throws Exception {
        return CryptoUtils.encryptDesPadded(code, key, paddingManually);
    }

    /**
     * 解密十六进制密文，返回明文字节（含补齐的 \0）。
     */
    public static byte[] decrypt(String hexSrc, String key) throws GeneralSecurityException {
        return CryptoUtils.decryptDesHex(hexSrc, key);
    }

    public static byte[] decryptDes(byte[] src, String key) throws GeneralSecurityException {
        return CryptoUtils.decryptDes(src, key);
    }

    public static byte[] decryptDesHex(String hexSrc, String key) throws GeneralSecurityException {
        return CryptoUtils.decryptDesHex(hexSrc, key);
    }

    /**
     * Takes raw ciphertext bytes rather than hex and returns text, unlike decrypt and
     * decryptDesHex.
     */
    public static String decryptWithFixedKey(byte[] data) throws Exception {
        return CryptoUtils.decryptWithFixedKey(data);
    }

    /**
     * Turns a hex string, such as the output of the encrypt methods, into bytes for decryptDes.
     */
    public static byte[] hexToBytes(String hex) {
        return CryptoUtils.hexToBytes(hex);
    }
}
