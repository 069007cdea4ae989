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
		long percent = current*100/count;
		if(percent >= 0 && percent <= 100) {
			BaseApp.getInstance().apkDownloading = true;
			Notification notification = new Notification(R.drawable.ic_launcher, "开始下载", System.currentTimeMillis());
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(owner.activity, 0, intent, 0);
			notification.setLatestEventInfo(owner.activity, "好玩星球", "已下载 " + percent + "%", contentIntent);
			owner.notificationManager.notify(R.string.app_name, notification);
		} else if(percent < 0) {
			BaseApp.getInstance().apkDownloading = false;
			owner.notificationManager.cancel(R.string.app_name);
		}
	}
	@Override
	public void onSuccess(String url) {
		super.onSuccess(url);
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
