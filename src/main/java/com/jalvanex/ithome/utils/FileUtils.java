package com.jalvanex.ithome.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 返回可直接读取的图片文件路径：content:// 地址先复制到缓存目录；文件不存在时返回空串。
     */
    public static String resolveImagePath(Context context, String path) {
        if (TextUtils.isEmpty(path)) return "";
        if (path.startsWith("content://")) {
            try {
                Uri uri = Uri.parse(path);
                // The cache file name comes from the MD5 of the whole address, so picking the same
                // address again overwrites the same file.
                File dest = new File(context.getCacheDir(), "picked_" + Md5Utils.md5(path));
                // A failed copy or an exception both end at the empty-string return below.
                if (CommonUtils.copyDescriptor(context.getContentResolver().openFileDescriptor(uri, "r"), dest)) {
                    return dest.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        if (path.startsWith("file://")) path = path.substring(7);
        return new File(path).exists() ? path : "";
    }
}
