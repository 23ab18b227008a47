/*
 * Starts an update check by building the util-package IthomeUpgrade with the activity and the
 * silent flag and calling checkUpgrade.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;

/**
 * 检查新版本，流程（检查、提示、下载、安装）见 util.IthomeUpgrade。
 */
public class IthomeUpgrade {

    /**
     * silent 为 true 时已是最新版本不提示；manual 表示由用户点击触发（检查总是立即进行）。
     */
    public static void check(Activity activity, boolean silent, boolean manual) {
        new com.jalvanex.ithome.util.IthomeUpgrade(activity, silent).checkUpgrade();
    }
}
