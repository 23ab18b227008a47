package com.jalvanex.ithome.views.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.d.a.b.ImageLoader;
import com.d.a.b.ImageOptions;
import com.d.a.b.f.LoadingListener;
import com.jalvanex.ithome.utils.DisplayUtils;

public class ImageLoaderUtil {

    private static ImageOptions options;

    /**
     * The context is unused; every caller gets the same shared loader.
     */
    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    public static ImageOptions getPhotoImageOption() {

        if (options == null) {
            Integer extra = 1;
            int defaultImg = DisplayUtils.getImageSize();
            // Built once and cached, so the value DisplayUtils.getImageSize() returns on the first
            // call sets the fail, empty and loading images for every later caller. RGB_565 keeps
            // no alpha at 2 bytes per pixel, so a 200x200 bitmap takes 80,000 bytes.
            options = new ImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(defaultImg)
                    .showImageForEmptyUri(defaultImg)
                    .showImageOnLoading(defaultImg)
                    .extraForDownloader(extra)
                    .build();

        }
        return options;
    }

    public static void displayImage(
            Context context, ImageView imgView, String url, ImageOptions options) {
        getImageLoader(context).displayImage(url, imgView, options);
    }

    public static void displayImage(Context context, ImageView imgView, String url,
                                    ImageOptions options,
                                    LoadingListener listener) {
        getImageLoader(context).displayImage(
                url, imgView, options, listener);
    }
}
