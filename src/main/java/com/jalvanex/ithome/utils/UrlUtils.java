/*
 * Static URL helpers: encode and decode use java.net form encoding, encodeUri percent-escapes raw
 * charset bytes, and decodeUri hands off to Android's Uri.decode. The overloads without a charset
 * use UTF-8. In encode, decode and encodeUri, null or empty input gives an empty string.
 */
package com.jalvanex.ithome.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 类名称：UrlUtils<br> URL 工具类
 */
public final class UrlUtils {

    private UrlUtils() {
        // Throwing here also blocks creating an instance through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String encode(String source) {
        return encode(source, "UTF-8");
    }

    public static String encode(String source, String encoding) {
        if (source == null || source.length() == 0) return "";
        try {
            // Form encoding turns a space into "+", not "%20".
            return URLEncoder.encode(source, encoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is treated as impossible and rethrown as an AssertionError.
            throw new AssertionError(e);
        }
    }

    public static String decode(String source) {
        return decode(source, "UTF-8");
    }

    public static String decode(String source, String encoding) {
        if (source == null || source.length() == 0) return "";
        try {
            return URLDecoder.decode(source, encoding);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static String encodeUri(String source) {
        return encodeUri(source, "UTF-8");
    }

    public static String encodeUri(String source, String encoding) {
        if (source == null || source.length() == 0) return "";
        try {
            // Percent-encodes the bytes of the given charset, leaving the same characters as Uri.encode.
            StringBuilder sb = new StringBuilder();
            for (byte b : source.getBytes(encoding)) {
                // Masking turns the signed byte into 0..255. Only ASCII letters, digits and the
                // listed marks pass through, so "a b" becomes "a%20b" and a UTF-8 "é" becomes
                // "%C3%A9".
                int c = b & 0xFF;
                if (c < 0x80 && (Character.isLetterOrDigit(c) || "_-!.~'()*".indexOf(c) >= 0)) {
                    sb.append((char) c);
                } else {
                    sb.append(String.format("%%%02X", c));
                }
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static String decodeUri(String source) {
        // Uri.decode reads %XX escapes as UTF-8 and leaves "+" as it is, unlike decode.
        return Uri.decode(source);
    }
}
