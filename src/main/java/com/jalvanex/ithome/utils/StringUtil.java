package com.jalvanex.ithome.utils;

public class StringUtil {

    /**
     * 保存到本地的密码摘要（MD5）。
     */
    public static String encode(String password) {
        return Md5Utils.md5(password);
    }
}
