package jalvanex.jssdk;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES in ECB mode without padding, as the app's servers use it: plain text is filled up with
 * zero bytes to a whole block, and decrypted text keeps those zeros for the caller to strip.
 * Cipher text travels as lower-case hex.
 */
public class DesUtil {
    /** The app's default key; the real value is not kept in source. */
    private static final String DEFAULT_KEY = "DES_KEY_PLACEHOLDER";

    public static String encryptDefault(String text) throws Exception {
        return encryptEcb(text, DEFAULT_KEY);
    }

    public static String encryptEcb(String text, String key) throws Exception {
        byte[] data = text.getBytes("utf-8");
        int size = (data.length + 7) / 8 * 8;
        if (size == 0) size = 8;
        byte[] padded = Arrays.copyOf(data, size);
        return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(padded));
    }

    public static byte[] decryptEcb(byte[] data, String key) throws Exception {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec reads the first 8 bytes, so a key must have at least 8.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
