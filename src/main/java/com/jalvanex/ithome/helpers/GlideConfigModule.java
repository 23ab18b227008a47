/*
 * Configures the app-wide Glide instance with a 30 MiB in-memory bitmap pool, a 100 MiB disk cache
 * in internal cache storage, and defaults that decode to RGB_565 without hardware bitmaps.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public class GlideConfigModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 31457280 is 30 × 1024 × 1024 bytes; 104857600 is 100 × 1024 × 1024 bytes.
        builder.setBitmapPool(new LruBitmapPool(31457280L))
                .setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, 104857600L))
                .setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false tells Glide not to scan the manifest for GlideModule entries.
        return false;
    }
}
