/*
 * Parses the string by splitting it on ';' and taking the text between "key={" and the last '}' of
 * each part. Any key that does not appear stays null.
 */
package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回的结果串：resultStatus={...};memo={...};result={...}。
 * resultStatus 为 9000 表示支付成功。
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) return;
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, because "resultStatus" also starts with
            // "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        // Taking the last '}' keeps nested braces, so memo={a{b}} gives a{b}.
        int end = content.lastIndexOf("}");
        // A part that starts with the key but lacks "key={" or a closing brace gives "", not null.
        if (start < 0 || end < start + prefix.length()) return "";
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
