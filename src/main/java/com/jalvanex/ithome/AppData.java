package com.jalvanex.ithome;

import android.util.LongSparseArray;

import com.jalvanex.ithome.entities.listad.TencentAdEntity;

/**
 * Process-wide data of the old screens.
 */
public class AppData {

    /** App downloads started from ads, by DownloadManager id, kept to report download and install. */
    public static LongSparseArray<TencentAdEntity.AppDownloadEntity> downloadEntities = new LongSparseArray<>();
}
