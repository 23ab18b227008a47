package com.jalvanex.ithome.utils;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * Working directory for images copied or re-encoded before upload (see ImageUtils.compressPicture).
 * It lives in the app's cache directory, so the system may clear it.
 */
public class CompressDir {

    private static final String DIR_NAME = "compress";

    /**
     * Path of the file with this name inside the compress directory; the directory is created
     * when missing.
     */
    public static String getFilePath(String fileName) {
        File dir = new File(Utils.getApp().getCacheDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }
}
