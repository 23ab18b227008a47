package com.jalvanex.common;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * 网页最后一段路径是首页（"/"、"/index.*"）时返回 true，此时返回键直接退出页面。
     */
    public static boolean isExitPath(String path) {
        return isEmpty(path) || "/".equals(path) || path.toLowerCase().startsWith("/index.");
    }
}
