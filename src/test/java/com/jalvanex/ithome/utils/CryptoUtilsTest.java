package com.jalvanex.ithome.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * DES text encryption as the app sends it: \0 padding to whole 8-byte blocks, hex out, and back.
 */
public class CryptoUtilsTest {

    private static final String KEY = "k3y!pass";

    @Test
    public void encryptPadsToWholeBlocksAndDecryptRestoresTheText() throws Exception {
        assertEquals("3 chars fill one block", 16, CryptoUtils.encrypt("abc", KEY).length());
        assertEquals("8 chars need no padding", 16, CryptoUtils.encrypt("abcdefgh", KEY).length());
        assertEquals("9 chars take two blocks", 32, CryptoUtils.encrypt("abcdefghi", KEY).length());
        assertEquals(CryptoUtils.encrypt("abc\0\0\0\0\0", KEY), CryptoUtils.encrypt("abc", KEY));

        for (String text : new String[]{"abc", "abcdefgh", "user=42&t=1700000000"}) {
            assertEquals(text, CryptoUtils.decrypt(CryptoUtils.encrypt(text, KEY), KEY));
        }
        assertEquals("abc", CryptoUtils.decryptWithDefaultKey(CryptoUtils.encryptWithDefaultKey("abc")).replace("\0", ""));

        // "中文" is 2 chars but 6 UTF-8 bytes: the padding counts bytes, so it fills one block.
        String hex = CryptoUtils.encryptDes("中文", KEY);
        assertEquals(16, hex.length());
        assertEquals("中文", CryptoUtils.decrypt(hex, KEY));

        assertArrayEquals(new byte[]{0x0f, (byte) 0xa0}, CryptoUtils.hexToBytes("0fa0"));
        assertNull("odd-length hex", CryptoUtils.hexToBytes("abc"));
    }
}
