/*
 * Opens the share dialog for a lapin product through UmengHelper.shareLapin, with null as its
 * third argument.
 */
package com.jalvanex.ithome.managers;

import android.app.Activity;

import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.UmengHelper;

/**
 * 分享辣品商品（分享对话框），见 UmengHelper.shareLapin。
 */
public class CouponShareHelper {

    public static void share(LapinContent content, Activity activity) {
        UmengHelper.shareLapin(content, activity, null);
    }
}
