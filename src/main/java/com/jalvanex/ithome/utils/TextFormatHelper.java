package com.jalvanex.ithome.utils;

import android.widget.TextView;

/**
 * 评论条目的文字格式，见 CommonUtils。
 */
public class TextFormatHelper {

    public static String formatDate(String time, String pattern) {
        return CommonUtils.formatDate(time, pattern);
    }

    public static String formatAddress(String city) {
        return CommonUtils.addSignature(CommonUtils.decodeUnicodeEscapes(city));
    }

    public static int getVipNicknameColor(boolean vip, int m) {
        return CommonUtils.getTailColor(vip, m);
    }

    public static void setVipStyle(TextView nick, boolean vip) {
        CommonUtils.setVipTag(nick, vip);
    }

    public static void setTailText(TextView tv, String tail, int cl) {
        CommonUtils.setTail(tv, tail, cl);
    }
}
