/*
 * Loads images into ImageView widgets through Universal Image Loader's single process-wide
 * ImageLoader, with one lazily built set of photo display options. Callers take those options from
 * getPhotoImageOption and pass them to a displayImage overload, which hands the request to the
 * singleton.
 */
package com.jalvanex.ithome.views.ninegridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvanex.ithome.utils.DisplayUtils;

public class ImageLoaderUtil {

    /**
     * Null until the first getPhotoImageOption call, then the same instance is returned to every
     * caller.
     */
    private static DisplayImageOptions options;

    /**
     * Returns the library singleton whatever context is passed.
     */
    public static ImageLoader getImageLoader(Context context) {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getPhotoImageOption() {

        if (options == null) {
            Integer extra = 1;
            // This one drawable resource is shown while loading, on failure and for an empty URI.
            int defaultImg = DisplayUtils.getImageSize();
            options = new DisplayImageOptions.Builder()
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
            Context context, ImageView imgView, String url, DisplayImageOptions options) {
        getImageLoader(context).displayImage(url, imgView, options);
    }

    /**
     * Same as the overload above, but the listener also receives the library's loading callbacks.
     */
    public static void displayImage(Context context, ImageView imgView, String url,
                                    DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        getImageLoader(context).displayImage(
                url, imgView, options, listener);
    }
}
