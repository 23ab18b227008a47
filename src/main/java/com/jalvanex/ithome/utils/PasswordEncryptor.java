/*
 * Hashes a password into the MD5 hex digest from Md5Utils.
 */
package com.jalvanex.ithome.utils;

public class PasswordEncryptor {

    /**
     * 与本地保存的密码摘要比较用的 MD5。
     */
    public static String encrypt(String password) {
        return Md5Utils.md5(password);
    }
}
