/*
 * Loads images into image views, mostly through Glide, plus one Universal Image Loader path. Most
 * Glide calls share the same defaults: a 600×600 target size, center-inside scaling, a disk cache
 * of decoded resources, and one placeholder shown both while loading and on error. Most display
 * methods first check ThemeHelper's no-image mode and, if it is on, only set the placeholder.
 * Otherwise they return early when the context's activity is no longer alive, then start the
 * request. Thin overloads funnel into displayImageWithPlaceholderRes, displayImageWithListener or
 * displayImageWithOptions. Static helpers trim image URLs to their extension, clear both
 * libraries' caches, and configure Universal Image Loader, which initImageLoader must do before
 * displayImageUniversal is used.
 */
package com.jalvanex.ithome.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;

import java.util.ArrayList;

public class ImageLoader {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ImageLoader instance = null;

    /**
     * Lazily creates the one shared instance. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void displayImage(Context context, String url, ImageView imageView) {
        displayImageWithListener(context, url, imageView, null);
    }

    /**
     * The wrapping listener forwards both callbacks to the optional caller listener and always
     * returns false. Because of that, Glide still sets the loaded image or the error placeholder
     * on the view itself.
     */
    public void displayImageWithListener(Context context, String url, ImageView imageView, final com.bumptech.glide.request.RequestListener<Drawable> listener) {
        int placeholderRes = PlaceholderUtils.getPlaceholderRes();
        if (!ThemeHelper.getInstance().isNoImg()) {
            // Glide.with refuses to start a load for a destroyed activity, so the request is
            // skipped entirely and the view keeps whatever it already showed.
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) return;
            com.bumptech.glide.Glide.with(context).load(url).optionalCenterInside()
                    .override(600, 600)
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).addListener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                }

                @Override
                public boolean onLoadFailed(@androidx.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onLoadFailed(e, model, target, isFirstResource);
                    }
                    return false;
                }

                public boolean handleResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }
                    return false;
                }
            }).into(imageView);
        } else {
            // In no-image mode the placeholder is set directly and no network request is made.
            imageView.setImageResource(placeholderRes);
        }
    }

    /**
     * Tries url first. If that load fails, the error request loads fullUrl with the same
     * placeholder, and only when that also fails does the placeholder stay as the error image. For
     * example, a thumbnail URL that returns 404 falls back to the full-size image.
     */
    public void displayImageWithFallback(Context context, String url, String fullUrl, ImageView imageView) {
        if (!ThemeHelper.getInstance().isNoImg()) {
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) return;
            com.bumptech.glide.Glide.with(context).load(url)
                    .override(600, 600)
                    .optionalCenterInside()
                    .placeholder(PlaceholderUtils.getPlaceholderRes())
                    .error(com.bumptech.glide.Glide.with(context).load(fullUrl).placeholder(PlaceholderUtils.getPlaceholderRes()).error(PlaceholderUtils.getPlaceholderRes()))
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(imageView);
        } else {
            imageView.setImageResource(PlaceholderUtils.getPlaceholderRes());
        }
    }

    public void displayResourceImage(Context context, int resId, ImageView imageView) {
        displayResourceImageOption(context, resId, imageView, false);
    }

    public void displayResourceImageOption(Context context, int resId, ImageView imageView, boolean circle) {
        // ResourceUriUtils turns the resource id into a URI string, with circle passed along. The
        // resource can then go through the same URL-based avatar path and its default avatar
        // placeholder.
        displayAvatar(context, ResourceUriUtils.getResourceUri(resId, circle), imageView);
    }

    public void displayAvatar(Context context, String url, ImageView imageView) {
        displayImageWithPlaceholderRes(context, url, imageView, R.drawable.avatar_default_cir);
    }

    public void displayAvatar(Context context, int userId, ImageView imageView) {
        // The user id is turned into an avatar URL by CommonUtils, then handled exactly like the
        // URL overload.
        displayAvatar(context, CommonUtils.getAvatarUrl(userId, context), imageView);
    }

    public void displayImageWithPlaceholder(Context context, String url, ImageView imageView) {
        // The slide placeholder covers both loading and error. It is also the image shown in
        // no-image mode, because displayImageWithOptions reads the placeholder id back from these
        // options.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .optionalCenterInside()
                .override(600, 600)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.slide_pic_placeholder)
                .error(R.drawable.slide_pic_placeholder);
        displayImageWithOptions(context, url, imageView, options);
    }

    /**
     * Shared Universal Image Loader options: the slide placeholder for loading, an empty URI and
     * failure; memory and disk caching; EXIF orientation honoured; and a 500 ms fade-in that runs
     * for network and disk loads but not for memory hits.
     */
    private static com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.slide_pic_placeholder)
            .showImageForEmptyUri(R.drawable.slide_pic_placeholder)
            .showImageOnFail(R.drawable.slide_pic_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false))
            .build();

    public void displayImageUniversal(Context context, String url, ImageView imageView) {
        // Reads the noImg preference directly instead of ThemeHelper. The placeholder is shown
        // only when the preference is on, a network is available and its type is not 1. In every
        // other case, including no network at all, the image is requested.
        boolean noImg = (Boolean) SharePrefUtils.getPreference("noImg", Boolean.valueOf(false));
        int networkType = NetworkStateUtils.getActiveNetworkType(context);
        if (noImg && networkType != 1 && NetworkStateUtils.isNetworkAvailable(context)) {
            imageView.setImageResource(R.drawable.slide_pic_placeholder);
        } else {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
        }
    }

    public void displayLiveImage(Context context, String url, ImageView imageView) {
        displayImageWithPlaceholderRes(context, url, imageView, R.drawable.live_placeholder);
    }

    public void displayImageWithPlaceholderRes(Context context, String url, ImageView imageView, @androidx.annotation.DrawableRes int placeholderRes) {
        // 0 is never a valid drawable id, so callers pass 0 to get PlaceholderUtils' default
        // placeholder instead.
        if (placeholderRes == 0) {
            placeholderRes = PlaceholderUtils.getPlaceholderRes();
        }
        if (!ThemeHelper.getInstance().isNoImg()) {
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) return;
            com.bumptech.glide.Glide.with(context).load(url)
                    .optionalCenterInside()
                    .override(600, 600)
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE).into(imageView);
        } else {
            imageView.setImageResource(placeholderRes);
        }
    }

    public void displayImageWithOptions(Context context, String url, ImageView imageView, com.bumptech.glide.request.RequestOptions options) {
        if (!ThemeHelper.getInstance().isNoImg()) {
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) return;
            // override is set before apply(options), so a size given in options replaces the
            // 600×600 default.
            com.bumptech.glide.Glide.with(context).load(url)
                    .override(600, 600)
                    .apply(options)
                    .addListener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                        }

                        // Failures are only logged. Returning false lets Glide show the error
                        // drawable from options.
                        @Override
                        public boolean onLoadFailed(@androidx.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            Logger.logErrorDefaultTag(e.getMessage());
                            return false;
                        }

                        public boolean handleResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        } else {
            // In no-image mode the placeholder id comes from the supplied options. For
            // displayImageWithPlaceholder that is slide_pic_placeholder.
            imageView.setImageResource(options.getPlaceholderId());
        }
    }

    /**
     * Unlike the other Glide display methods, this one ignores no-image mode and always loads.
     * listener must be non-null because both callbacks call it directly, and returning false still
     * lets Glide set the drawable.
     */
    public void displayImageWithCallback(Context context, String url, ImageView imageView, final com.bumptech.glide.request.RequestListener<Drawable> listener) {
        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(context)) return;
        com.bumptech.glide.Glide.with(context).asDrawable().load(url)
                .optionalCenterInside()
                .override(600, 600)
                .placeholder(PlaceholderUtils.getPlaceholderRes())
                .error(PlaceholderUtils.getPlaceholderRes())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .addListener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        return handleResourceReady(resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(@androidx.annotation.Nullable com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        listener.onLoadFailed(e, model, target, isFirstResource);
                        return false;
                    }

                    public boolean handleResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * -1 is the sentinel that displayImageWithResId reads as "no placeholder".
     */
    public static void displayImageDefault(Context context, String url, ImageView imageView) {
        displayImageWithResId(context, url, imageView, -1);
    }

    /**
     * Any exception thrown while starting the Glide request, such as one for a destroyed activity,
     * is swallowed and the view is left unchanged.
     */
    public static void displayImageWithResId(Context context, String url, ImageView imageView, int placeholderRes) {
        try {
            if (placeholderRes == -1) {
                com.bumptech.glide.Glide.with(context).load(url).into(imageView);
            } else {
                com.bumptech.glide.Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * 去除特殊后缀的图片链接
     */
    public static ArrayList<String> trimImageUrls(ArrayList<String> items) {
        // Keeps the list's order and size, with each entry passed through trimImageUrl. Null or
        // empty entries become "".
        ArrayList<String> result = new ArrayList<>();
        for (String item : items) {
            result.add(trimImageUrl(item));
        }
        return result;
    }

    /**
     * 去除特殊后缀的图片链接
     */
    public static String trimImageUrl(String item) {
        if (TextUtils.isEmpty(item))
            return "";
        if (item.toLowerCase().contains(".png"))
            item = item.substring(0, item.toLowerCase().lastIndexOf(".png") + 4);
        else if (item.toLowerCase().contains(".jpg"))
            item = item.substring(0, item.toLowerCase().lastIndexOf(".jpg") + 4);
        else if (item.toLowerCase().contains(".gif"))
            item = item.substring(0, item.toLowerCase().lastIndexOf(".gif") + 4);
        else if (item.toLowerCase().contains(".jpeg"))
            item = item.substring(0, item.toLowerCase().lastIndexOf(".jpeg") + 5);
        else if (item.toLowerCase().contains(".bmp"))
            item = item.substring(0, item.toLowerCase().lastIndexOf(".bmp") + 4);
        return item;
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so the disk caches are cleared on a
     * new thread and any exception there is dropped. Glide's clearMemory runs on the calling
     * thread, which Glide requires to be the main thread.
     */
    public static void clearImageCache(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                    com.bumptech.glide.Glide.get(Utils.getApp()).clearDiskCache();
                } catch (Exception e) {
                }
            }
        }).start();
        com.bumptech.glide.Glide.get(Utils.getApp()).clearMemory();
    }

    public static void initImageLoader(Context context) {
        // Sets a 50 MB disk cache with MD5-hashed file names, one in-memory size per image, low
        // thread priority, and LIFO queueing so the most recently requested images load first. It
        // must run once before any Universal Image Loader call.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .threadPriority(1)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface Callback {
        void onFinish();
    }
}
