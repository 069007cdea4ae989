/*
 * Retry button handler that restarts the dialog download with the URL, path, version name and
 * force flag captured at construction. Unlike the confirm handler it checks neither connectivity
 * nor the downloading flag before calling startDialogDownload.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;

class UpdateRetryListener implements DialogInterface.OnClickListener
{
	final UpdateDialogController   owner;
	final String downloadUrl;
	final String savePath;
	final String versionName;
	final boolean forceUpdate;

	UpdateRetryListener(UpdateDialogController updateDialogController, String url, String savePath,
						String versionName, boolean force) {
		this.owner = updateDialogController;
		this.downloadUrl = url;
		this.savePath = savePath;
		this.versionName = versionName;
		this.forceUpdate = force;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.manager.startDialogDownload(dialog, downloadUrl, savePath, versionName, forceUpdate );
	}
}
