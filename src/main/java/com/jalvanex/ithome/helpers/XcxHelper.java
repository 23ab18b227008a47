/*
 * Opens a WeChat mini program: it checks that WeChat is installed, fills in default user and
 * version names, maps them to a mini program id and type, and sends a launch request.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvanex.ithome.utils.CommonUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class XcxHelper {

    /**
     * 唤起小程序
     *
     * @param context  上下文
     * @param user     用户，默认是 ithome
     * @param path     路径
     * @param version  版本，正式版本 release，测试版本 beta ，开发版本 dev
     */
    public static void jumpToXcx(Context context, String user, @Nullable String path, String version) {
        // 没安装微信应用
        if (!CommonUtils.isPackageInstalled(context, "com.tencent.mm")) {
            // Without WeChat, a short toast is shown and no request is built.
            Toast.makeText(context, "没有安装微信应用~", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty user becomes "ithome" and an empty version becomes "release".
        user = TextUtils.isEmpty(user) ? "ithome" : user;
        version = TextUtils.isEmpty(version) ? "release" : version;
        // The case values only narrow the choice, and the equals check decides; an unrecognised
        // user passes through unchanged as the raw id.
        switch (user.hashCode()) {
            case -1178569590:
                if (user.equals("ithome")) {
                    user = "YOUR_ITHOME_MINIPROGRAM_ID";
                }
                break;
            case 102740992:
                if (user.equals("lapin")) {
                    user = "YOUR_LAPIN_MINIPROGRAM_ID";
                }
                break;
        }
        // release maps to 0, dev to 1 and beta to 2; any other version stays 0.
        int miniProgramType = 0;
        switch (version.hashCode()) {
            case 1090594823:
                if (version.equals("release")) {
                    miniProgramType = 0;
                }
                break;
            case 99349:
                if (version.equals("dev")) {
                    miniProgramType = 1;
                }
                break;
            case 3020272:
                if (version.equals("beta")) {
                    miniProgramType = 2;
                }
                break;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user; // 填小程序原始id
        // An empty path is left unset, so the mini program opens at its default page.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = miniProgramType; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
