/*
 * View click handler for the download button: it checks connectivity, closes the dialog unless the
 * update is forced, then starts the download once, or, if one is already under way, installs the
 * APK when it has finished or shows the still-downloading toast.
 */
package com.prinodor.haowan.api;

import android.app.AlertDialog;
import android.view.View;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.UiUtil;

class DownloadClickListener implements View.OnClickListener
{
	final UpdateManager owner;
	final boolean forceUpdate;
	final AlertDialog dialog;
	final String downloadUrl;
	final String savePath;

	DownloadClickListener(UpdateManager updateManager, boolean force, AlertDialog alertDialog, String url, String savePath) {
		this.owner = updateManager;
		this.forceUpdate = force;
		this.dialog = alertDialog;
		this.downloadUrl = url;
		this.savePath = savePath;
	}
	@Override
	public void onClick(View view) {
		if(!NetworkUtils.isNetworkAvailable(owner.activity) ) {
			UiUtil.showToastResId( owner.activity, R.string.notice_network_error );
		} else {
			// For a forced update the dialog stays on screen.
			if(!forceUpdate) {
				dialog.dismiss();
			}
			// owner.downloading blocks a second download; the notify callback's onError resets it
			// so a later click can start again.
			if(owner.downloading) {
				if(BaseApp.getInstance().apkDownloaded) {
					owner.installApk();
				} else {
					UiUtil.showToastResId( owner.activity, R.string.version_downloading );
				}
				return;
			}
			// Set before startDownload so a quick second click takes the branch above.
			owner.downloading = true;
			UiUtil.showToastResId( owner.activity, R.string.version_downloading );
			owner.startDownload( downloadUrl, savePath );
		}
	}
}
