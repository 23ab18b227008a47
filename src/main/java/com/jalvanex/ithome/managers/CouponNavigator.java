/*
 * Opens a lapin product or coupon for an activity by forwarding every argument unchanged to
 * LapinLinkTools.clickLapinItem; it keeps no state.
 */
package com.jalvanex.ithome.managers;

import android.app.Activity;

import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.helpers.LapinLinkTools;

/**
 * 打开辣品商品或优惠券，见 LapinLinkTools.clickLapinItem。
 */
public class CouponNavigator {

    /**
     * getCoupon 为 true 时来自“领券”按钮，否则来自整行点击；from 为统计用的来源页面。
     */
    public static void openCoupon(Activity activity, LapinContent content, boolean getCoupon, String from) {
        LapinLinkTools.clickLapinItem(activity, content, getCoupon, from);
    }
}
