/*
 * Handles three system broadcasts about downloaded apps. A finished download is looked up by its
 * id in the shared NewsListFragment.appDownloadEntities map and, if found, reported to a tracking
 * URL. An installed package is compared by package name with every stored entity, and each match
 * is reported. A clicked download notification opens the system downloads screen. Reports are
 * fire-and-forget GETs on new threads, with errors ignored.
 */
package com.jalvanex.ithome.receivers;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvanex.ithome.entities.listad.TencentAdEntity;
import com.jalvanex.ithome.ui.fragments.NewsListFragment;
import com.jalvanex.ithome.utils.HttpUtils;

public class CompleteReceiver extends BroadcastReceiver {
    @TargetApi(9)
    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {
            case "android.intent.action.DOWNLOAD_COMPLETE":
                //判断是否下载完成的广播
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                //获取下载的文件的信息
                final TencentAdEntity.AppDownloadEntity appDownloadEntity = NewsListFragment.appDownloadEntities.get(downloadApkId);
                // Ids that are absent from the map send nothing; this includes the default 0 used
                // when the extra is missing.
                if (appDownloadEntity != null) {
                    final String url = "http://c.gdt.qq.com/gdt_trace_a.fcg?actionid=7&targettype=6&tagetid=" + appDownloadEntity.getTargetId() + "&clickid=" + appDownloadEntity.getData().getClickid();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The request has a 15000 ms timeout, and exceptions are
                                // swallowed, so a failed report leaves no trace.
                                HttpUtils.get(url, 15000);
                            } catch (Exception e) {
                            }
                        }
                    }).start();

                }
                break;
            case "android.intent.action.PACKAGE_ADDED":
                // The data string has the form "package:name". Dropping the first 8 characters,
                // which is the length of "package:", leaves the bare package name.
                String packageName = intent.getDataString().substring(8);
                for (int i = 0; i < NewsListFragment.appDownloadEntities.size(); i++) {
                    // Only a stored name equal to the installed name matches. Every match is
                    // reported on its own thread.
                    if (NewsListFragment.appDownloadEntities.valueAt(i).getData().getPackageName().equals(packageName)) {
                        final String url = "http://c.gdt.qq.com/gdt_trace_a.fcg?actionid=6&targettype=6&tagetid=" + NewsListFragment.appDownloadEntities.valueAt(i).getTargetId() + "&clickid=" + NewsListFragment.appDownloadEntities.valueAt(i).getData().getClickid();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HttpUtils.get(url, 15000);
                                } catch (Exception e) {
                                }
                            }
                        }).start();

                    }
                }
                break;
            case "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED":

                Intent viewDownloadIntent = new Intent();
                viewDownloadIntent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // NEW_TASK is needed because a receiver's context is not an Activity; starting an
                // activity from it without this flag throws.
                viewDownloadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewDownloadIntent);
                break;
        }
    }
}
