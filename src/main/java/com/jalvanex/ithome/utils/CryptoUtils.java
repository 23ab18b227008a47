/*
 * Encrypts strings with DES in ECB mode with no cipher padding, and decrypts them again. Before
 * encryption, the text is padded with \0 characters to whole 8-byte blocks, and the ciphertext is
 * returned as lowercase hex. Decryption converts the hex back with hexToBytes, then runs DES;
 * decrypt also strips the \0 fill. Keys are the first 8 bytes of a caller's string or of the
 * string built by getDefaultKey. urlDecode is a separate helper that undoes form-style URL
 * escaping into UTF-8 text.
 */
package com.jalvanex.ithome.utils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    private static byte[] sampleKey = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Each byte becomes exactly two hex digits, so the output is twice the input length. The &
     * 0xff maps negative bytes to 128..255, so {10, -1} gives "0aff" instead of a sign-extended
     * int.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer st = new StringBuffer();
        int len = bytes.length;
        String hexString = "";
        for (int i = 0; i < len; i++) {
            // 将字节转换为十六进制的字符串
            hexString = Integer.toHexString(bytes[i] & 0xff);
            // toHexString drops leading zeros, so a one-digit result such as "a" gets a "0" in
            // front to keep the two-digit width.
            if (hexString.length() == 1) {
                st.append("0" + hexString);
            } else {
                st.append(hexString);
            }
        }

        return st.toString();
    }

    /**
     * 十六进制转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string can't be split into byte pairs, so null is returned instead of an
        // array.
        if (hex.length() % 2 == 1) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        int j = 0;
        for (int i = 0; i < hex.length(); i += 2) {
            // Each pair is parsed as an int and then narrowed, e.g. "ff" → 255 → byte -1. A pair
            // with a non-hex character makes Integer.decode throw NumberFormatException.
            bytes[j++] = Integer.decode("0x" + hex.substring(i, i + 2)).byteValue();
        }
        return bytes;
    }

    public static String encryptDes(String code, String key) throws Exception {
        return encryptDesPadded(code, key, false);
    }

    public static String encryptDesPadded(String code, String key, boolean paddingManually) throws Exception {
        // Only the first 8 bytes of the key's default-charset encoding are used. A key that
        // encodes to fewer than 8 bytes makes SecretKeySpec throw IllegalArgumentException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), 0, 8, "DES");
        // 创建加密对象 参数指示填充方式（当前 无填充 方式）
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

        // 初始化加密对象
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

        // 补 \0 字符 针对 NoPadding 8的倍数
        int length = code.getBytes().length;
        // Rounds the byte length up to whole 8-byte blocks, and empty input still gets one full
        // block: length 0 pads 8, 3 pads 5, 8 pads 0, 10 pads 6 (16 total).
        int paddingCount = (length >= 8) ? ((length % 8 == 0) ? 0 : 8 - length % 8) : 8 - length;

        for (int i = 0; i < paddingCount; i++)
            code += "\0";
        byte[] inputBytes = code.getBytes();
        // 使用无填充 需要手动填充为8的倍数。。
        if (paddingManually && inputBytes.length % 8 != 0) {
            // When the re-encoded string is still not a multiple of 8, this zero-fills up to the
            // next multiple. With paddingManually false, such input makes NoPadding doFinal throw
            // IllegalBlockSizeException.
            byte[] newBytes = new byte[inputBytes.length + 8 - inputBytes.length % 8];
            System.arraycopy(inputBytes, 0, newBytes, 0, inputBytes.length);
            inputBytes = newBytes;
        }
        // 进行加密
        byte[] resultBytes = cipher.doFinal(inputBytes);

        return bytesToHex(resultBytes);
    }

    // 与上面的 NoPadding 加密相同，但可指定字符集
    private static String encryptDesWithCharset(String txtStr, String key, String charsetName) throws Exception {
        // Same scheme as encryptDesPadded, except the key bytes, the length count and the final
        // input all use charsetName. So non-ASCII text gives different ciphertext under different
        // charsets.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(charsetName), 0, 8, "DES");
        // 创建密码对象 参数指示填充方式
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");

        cipher.init(Cipher.ENCRYPT_MODE, keySpec);

        // 补 \0 字符 针对 NoPadding 8的倍数
        int byteLength = txtStr.getBytes(charsetName).length;
        int paddingCount = (byteLength >= 8) ? ((byteLength % 8 == 0) ? 0 : 8 - byteLength % 8) : 8 - byteLength;

        for (int i = 0; i < paddingCount; i++) {
            // The pad character is made by decoding the UTF-8 bytes of "\0" through charsetName,
            // so what gets appended depends on that charset's mapping.
            txtStr += new String("\0".getBytes("utf-8"), charsetName);
        }

        // 进行加密
        byte[] doFinal = cipher.doFinal(txtStr.getBytes(charsetName));

        return bytesToHex(doFinal);
    }

    /**
     * '+' becomes a space, and each %XX is first kept as one char in 0..255. The result is then
     * re-read as ISO-8859-1 bytes and decoded as UTF-8, so "%E4%BD%A0" joins back into one
     * three-byte character.
     */
    public static String urlDecode(String strS) {
        StringBuffer strD = new StringBuffer();

        for (int i = 0; i < strS.length(); i++) {
            switch (strS.charAt(i)) {
                case '+':
                    strD.append(' ');
                    break;
                case '%':
                    try {
                        // Non-hex digits are rethrown as IllegalArgumentException. A '%' within
                        // two characters of the end makes substring throw
                        // StringIndexOutOfBoundsException instead.
                        strD.append((char) Integer.parseInt(strS.substring(i + 1, i + 3), 16));
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException();
                    }
                    // 跳过两位十六进制字符, 后续还有一 i++ , 在for 循环中
                    i += 2;
                    break;
                default:
                    strD.append(strS.charAt(i));
                    break;
            }
        }
        String value = strD.toString();
        String result = null;
        try {
            // Input characters above 255 have no ISO-8859-1 byte and are encoded as '?'. If either
            // conversion throws, the method returns null.
            byte[] decodeResult = value.getBytes("8859_1");
            result = new String(decodeResult, "UTF-8");
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * DES 解密（ECB，无填充）
     */
    public static byte[] decryptDes(byte[] src, String key) throws GeneralSecurityException {
        // DESKeySpec takes the first 8 bytes of the key's default-charset encoding and throws
        // InvalidKeyException if there are fewer.
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secureKey = keyFactory.generateSecret(desKeySpec);
        // Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, secureKey);
        // NoPadding requires src to be a multiple of 8 bytes long. The output is the same length,
        // with any \0 fill still in place.
        return cipher.doFinal(src);
    }

    // 解密十六进制密文
    public static byte[] decryptDesHex(String hexSrc, String key) throws GeneralSecurityException {
        return decryptDes(hexToBytes(hexSrc), key);
    }

    public static String getDefaultKey() throws Exception {
        byte[] data = {0, 0, 0, 0, 0, 0, 0, 0};
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // XORs each byte with a constant, and the cast keeps the low 8 bits. The String is
            // built in the default charset and must encode back to at least 8 bytes to serve as a
            // DES key.
            result[i] = (byte) (data[i] ^ 218);
        }
        return new String(result);
    }

    public static String encryptWithDefaultKey(String code) throws Exception {
        return encryptDes(code, getDefaultKey());
    }

    public static String decryptWithDefaultKey(String encryptStr) throws Exception {
        // Decodes as UTF-8 but, unlike decrypt, leaves the \0 fill in the result.
        return new String(decryptDes(hexToBytes(encryptStr), getDefaultKey()), "utf-8");
    }

    public static String encryptWithDefaultKeyCharset(String code, String charset) throws Exception {
        return encryptDesWithCharset(code, getDefaultKey(), charset);
    }

    public static String encrypt(String code, String key) throws Exception {
        return encryptDes(code, key);
    }

    // 解密十六进制密文，去掉补齐的 \0
    public static String decrypt(String hexSrc, String key) throws Exception {
        // The replace removes every \0, including any that were genuinely part of the plaintext.
        return new String(decryptDesHex(hexSrc, key), "utf-8").replace("\0", "");
    }

    public static String decryptWithFixedKey(byte[] data) throws GeneralSecurityException, UnsupportedEncodingException {
        String __key = "YOUR_KEY";
        // Decodes the plaintext bytes as GBK and keeps any \0 fill.
        return new String(CryptoUtils.decryptDes(data, __key), "gbk");
    }
}
