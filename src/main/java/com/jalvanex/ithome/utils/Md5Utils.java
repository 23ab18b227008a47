package com.jalvanex.ithome.utils;

public class Md5Utils {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制；null 按空串处理。The emotion keyboard module's digest serves the app too.
     */
    public static String md5(String text) {
        return com.jalvanex.emotionkeyboard.emoji.Md5Utils.md5(text);
    }
}
