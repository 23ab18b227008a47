/*
 * Holds a user id, a settings string and an add time; both string getters turn a null or empty
 * value into an empty string.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

public class AppSettingGetEntity {

    private int userid;
    private String setting;
    private String addtime;

    public int getUserId() {
        return userid;
    }

    public String getSetting() {
        return TextUtils.isEmpty(setting) ? "" : setting;
    }

    public String getAddTime() {
        return TextUtils.isEmpty(addtime) ? "" : addtime;
    }

}
