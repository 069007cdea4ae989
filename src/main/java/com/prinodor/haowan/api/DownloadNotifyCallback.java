/*
 * Reflects the APK download in a status-bar notification and drives the install: progress updates
 * the notification and the app-wide apkDownloading flag, success sets apkDownloaded and calls
 * installApk, and an error clears both downloading flags so the next click starts over.
 */
package com.prinodor.haowan.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;

class DownloadNotifyCallback extends ProgressListener
{
	final UpdateManager owner;

	DownloadNotifyCallback(UpdateManager updateManager) {
		this.owner = updateManager;
	}
	@Override
	public void onProgress(long count, long current) {
		super.onProgress(count, current);
		// Integer percent of bytes received; for example current 512 of count 2048 gives 25.
		long percent = current*100/count;
		if(percent >= 0 && percent <= 100) {
			BaseApp.getInstance().apkDownloading = true;
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(owner.activity, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(owner.activity).setSmallIcon(R.drawable.ic_launcher)
					.setTicker("开始下载").setContentTitle("好玩星球").setContentText("已下载 " + percent + "%")
					.setContentIntent(contentIntent).getNotification();
			// The app-name string id serves as notification id, so each update replaces the same
			// notification and cancel removes it.
			owner.notificationManager.notify(R.string.app_name, notification);
		} else if(percent < 0) {
			BaseApp.getInstance().apkDownloading = false;
			owner.notificationManager.cancel(R.string.app_name);
		}
	}
	@Override
	public void onDownloadSuccess(String url) {
		super.onDownloadSuccess(url);
		BaseApp.getInstance().apkDownloaded = true;
		owner.installApk();
	}
	@Override
	public void onError(Exception e) {
		super.onError(e);
		BaseApp.getInstance().apkDownloading = false;
		owner.downloading = false;
	}
}
