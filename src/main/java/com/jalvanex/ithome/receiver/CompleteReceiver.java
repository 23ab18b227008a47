/*
 * Handles three broadcasts tied to tracked app downloads: a package install, a click on a download
 * notification, and a finished download. Install and completion events read the shared
 * AppData.downloadEntities collection, which is keyed by download id. For each matching entry, a
 * new thread sends a trace request built from the entry's target id and click id. A notification
 * click opens the system downloads screen instead.
 */
package com.jalvanex.ithome.receiver;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalvanex.ithome.AppData;
import com.jalvanex.ithome.entities.listad.TencentAdEntity;

public class CompleteReceiver extends BroadcastReceiver {

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onReceive(Context context, Intent intent) {
		
		// A switch on a String uses equals, so an intent with a null action throws
		// NullPointerException here.
		switch (intent.getAction()){

		case Intent.ACTION_PACKAGE_ADDED:
			// data string is "package:<name>", strip the scheme
			String packageName = intent.getDataString().substring(8);
			// Matching uses equals, so only tracked downloads whose package name is exactly the
			// installed name send a trace.
			for (int i=0; i<AppData.downloadEntities.size();i++){
				if (AppData.downloadEntities.valueAt(i).getData().getPackageName().equals(packageName)){
					final String url= "http://c.gdt.qq.com/gdt_trace_a.fcg?actionid=6&targettype=6&tagetid="+AppData.downloadEntities.valueAt(i).getTargetId()+"&clickid="+AppData.downloadEntities.valueAt(i).getData().getClickid();
					new Thread(new InstallTraceTask(this, url)).start();
				}
			}
			break;

		case DownloadManager.ACTION_NOTIFICATION_CLICKED:
			Intent openDownload = new Intent();
			openDownload.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
			// A receiver's Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK or the call fails.
			openDownload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(openDownload);
			break;

		case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
			// A missing extra yields 0; unless an entry is stored under 0, the lookup returns null
			// and nothing is sent.
			long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			TencentAdEntity.AppDownloadEntity entity = AppData.downloadEntities.get(downId);
			if (entity!=null) {
				final String urls = "http://c.gdt.qq.com/gdt_trace_a.fcg?actionid=7&targettype=6&tagetid=" + entity.getTargetId() + "&clickid=" + entity.getData().getClickid();
				new Thread(new DownloadTraceTask(this, urls)).start();
			}
			break;
		default:
			break;
		}
	}

}
