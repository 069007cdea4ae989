/*
 * Confirm handler for the update dialog: it keeps the dialog open, checks connectivity and starts
 * the dialog download once; if a download is already under way it installs the APK when finished
 * or shows the still-downloading toast.
 */
package com.prinodor.haowan.api;

import android.content.DialogInterface;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.util.NetworkUtils;
import com.prinodor.haowan.util.UiUtil;

import java.lang.reflect.Field;

class UpdateConfirmListener implements DialogInterface.OnClickListener
{
	final UpdateDialogController  owner;
	final String downloadUrl;
	final String savePath;
	final String versionName;
	final boolean forceUpdate;

	UpdateConfirmListener(UpdateDialogController updateDialogController, String url, String savePath,
						  String versionName, boolean force) {
		this.owner = updateDialogController;
		this.downloadUrl = url;
		this.savePath = savePath;
		this.versionName = versionName;
		this.forceUpdate = force;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 点击按钮后阻止弹框自动关闭
		try
		{
			// mShowing is looked up on the superclass of the dialog's class by reflection; if the
			// field is absent or cannot be set, the exception is only printed and the click still
			// goes on.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			//将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if( !NetworkUtils.isNetworkAvailable( owner.manager.activity ) ) {
			UiUtil.showToastResId(owner.manager.activity, R.string.notice_network_error);
		} else {
			//如果已经开始下载，下载完成则安装，否则提示正在下载
			if(owner.manager.downloading) {
				if(BaseApp.getInstance().apkDownloaded) {
					owner.manager.installApk();
				} else {
					UiUtil.showToastResId(owner.manager.activity, R.string.version_downloading);
				}
				return;
			}
			// Set before starting so repeated taps go to the branch above instead of a second
			// download.
			owner.manager.downloading = true;
			// The same dialog and parameters are handed on; the retry handler calls this method
			// with the same arguments.
			owner.manager.startDialogDownload(dialog, downloadUrl, savePath, versionName, forceUpdate);
		}
	}
}
