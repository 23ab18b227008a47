/*
 * Keeps downloaded dynamic themes on disk and plays them. Every method takes a folder name under
 * the single directory from getFilePath, so the name downloadThemeZip derives is the key the other
 * methods use. downloadThemeZip fetches and unpacks a theme on a pool thread and keeps it only
 * when data.json is present. getConfig reads config.json and falls back to defaults.
 * loadIThemeResource gives data.json and the images folder to a LottieAnimationView. deleteITheme
 * removes the whole folder.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.Gson;
import com.jalvanex.ithome.entities.IThemeEntity;
import com.jalvanex.ithome.utils.HttpUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Dynamic themes ("itheme"): zip files offered by web pages, each unpacked into its own folder
 * under getFilePath. A folder holds the Lottie animation (data.json, images in images/) and an
 * optional config.json read into IThemeEntity.
 */
public class IThemeHelper {

    private static final String DIR_NAME = "itheme";
    private static final String ANIMATION_FILE = "data.json";
    private static final String CONFIG_FILE = "config.json";
    private static final String IMAGES_DIR = "images";

    /** The directory holding one folder per downloaded theme; created when missing. */
    public static String getFilePath(Context context) {
        // Themes live in internal app storage, not in the cache, so the system does not clear
        // them.
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Downloads the theme zip on a pool thread and unpacks it into a folder named after the zip
     * (the url's last path segment without ".zip").
     */
    public static void downloadThemeZip(final Context context, final String url) {
        final Context appContext = context.getApplicationContext();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The name comes from the last path segment. The suffix is compared in lower case,
                // so a url ending in spring.ZIP also gives the folder spring.
                String segment = Uri.parse(url).getLastPathSegment();
                if (segment != null && segment.toLowerCase().endsWith(".zip")) {
                    segment = segment.substring(0, segment.length() - 4);
                }
                // An empty name, "." or "..", or a name with a path separator would not name its
                // own folder inside the theme directory. Such names are replaced by the current
                // time in milliseconds.
                if (TextUtils.isEmpty(segment) || ".".equals(segment) || "..".equals(segment)
                        || segment.contains("/") || segment.contains("\\")) {
                    segment = String.valueOf(System.currentTimeMillis());
                }
                final String fileName = segment;
                // The zip is written to the cache directory and deleted further down, whatever the
                // outcome.
                File zipFile = new File(appContext.getCacheDir(), fileName + ".zip");
                File themeDir = new File(getFilePath(appContext), fileName);
                boolean success;
                try {
                    success = HttpUtils.downloadToFile(url, zipFile.getAbsolutePath(), 30000);
                    if (success) {
                        // Any folder left by an earlier download under the same name is cleared
                        // first, so old files do not mix with the new ones.
                        FileUtils.delete(themeDir);
                        // The download counts only when unzipping returns a result and data.json
                        // sits at the top level of the folder. A zip that wraps everything in a
                        // subfolder counts as a failure.
                        success = ZipUtils.unzipFile(zipFile, themeDir) != null && new File(themeDir, ANIMATION_FILE).exists();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
                FileUtils.delete(zipFile);
                // A failed download leaves no half-unpacked folder behind.
                if (!success) {
                    FileUtils.delete(themeDir);
                }
                final boolean ok = success;
                // The toast must be shown on the main thread, and this code runs on a pool thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            ToastHelper.showShort("主题下载完成");
                        } else {
                            ToastHelper.showShort("主题下载失败");
                        }
                    }
                });
            }
        });
    }

    /** The theme's config.json; a theme without one gets the defaults. The file name is always set. */
    public static IThemeEntity getConfig(Context context, String fileName) {
        IThemeEntity entity = null;
        File config = new File(new File(getFilePath(context), fileName), CONFIG_FILE);
        if (config.exists()) {
            try {
                // If config.json cannot be parsed, the exception is only printed and entity stays
                // null, so the theme gets the defaults below.
                entity = new Gson().fromJson(HttpUtils.readFileToString(config.getAbsolutePath()), IThemeEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (entity == null) {
            entity = new IThemeEntity();
        }
        // The file name is set even on the default entity, so callers can tell which theme the
        // config belongs to.
        entity.setFileName(fileName);
        return entity;
    }

    public static boolean deleteITheme(Context context, String fileName) {
        return FileUtils.delete(new File(getFilePath(context), fileName));
    }

    /**
     * Shows the theme's animation: looping themes play, others stand at their static progress.
     */
    public static void loadIThemeResource(Context context, LottieAnimationView lottieAnimationView, String fileName) {
        final File themeDir = new File(getFilePath(context), fileName);
        try {
            // The whole of data.json is read into memory. A missing file or bad JSON ends in the
            // catch below and leaves the view as it was.
            JSONObject animation = new JSONObject(HttpUtils.readFileToString(new File(themeDir, ANIMATION_FILE).getAbsolutePath()));
            lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    // Each image asset resolves to the file of the same name in the theme's images
                    // folder. A missing file decodes to null.
                    File image = new File(new File(themeDir, IMAGES_DIR), asset.getFileName());
                    return BitmapFactory.decodeFile(image.getAbsolutePath());
                }
            });
            lottieAnimationView.setAnimation(animation);
            IThemeEntity config = getConfig(context, fileName);
            lottieAnimationView.loop(config.isLoop());
            if (config.isLoop()) {
                lottieAnimationView.playAnimation();
            } else {
                // Lottie progress runs from 0 to 1, so a non-looping theme stands at that fraction
                // of its animation.
                lottieAnimationView.setProgress(config.getStaticProgress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
