package com.jalvanex.ithome.helpers;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.utils.CachePaths;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Holds the ad-click url kept on disk in actricku.dat (CachePaths.getActrickUPath). The article
 * loader asks it for that url after an article loads and passes it on to the article page.
 */
public class AdClickTrickHelper {

    public static AdClickTrickHelper getInstance() {
        return AdClickTrickHelperHolder.INSTANCE;
    }

    private static class AdClickTrickHelperHolder {
        private static final AdClickTrickHelper INSTANCE = new AdClickTrickHelper();
    }

    private AdClickTrickHelper() {
    }

    /**
     * The url stored in actricku.dat (first line, trimmed), or null when none is stored.
     */
    public String getProperUrl() {
        File file = new File(CachePaths.getActrickUPath(Utils.getApp()));
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return TextUtils.isEmpty(line) ? null : line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
