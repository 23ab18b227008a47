/*
 * Carries a setting string together with the user hash or credentials that UserInfoController
 * returns at the moment this object is created.
 */
package com.jalvanex.ithome.entities;

import com.jalvanex.ithome.account.UserInfoController;

public class AppSettingPostEntity {

    private String UserHash = UserInfoController.getInstance().getUserHashOrCredentials();
    private String Setting;

    public void setSetting(String setting) {
        Setting = setting;
    }
}
