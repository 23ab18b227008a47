package com.jalvanex.common;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    public static long getDirSize(File file) {
        if (file == null || !file.exists()) return 0L;
        if (file.isFile()) return file.length();
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getDirSize(child);
        }
        return size;
    }

    /**
     * 例如 512 → "512B"，2048 → "2.00K"，3145728 → "3.00M"。
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "K";
        if (size < 1024L * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + "M";
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
