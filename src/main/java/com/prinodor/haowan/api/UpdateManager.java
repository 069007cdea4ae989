package com.prinodor.haowan.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.entity.JsonModel;
import com.prinodor.haowan.entity.SignRequest;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.StoragePaths;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;

import java.io.File;

/**
 * 版本检测、下载与安装
 */
public class UpdateManager extends BaseRequester {

    public interface UpdateCallback {
        void onReady();
    }

    public interface DismissCallback {
        void onDismiss();
    }

    Activity activity;
    NotificationManager notificationManager;
    boolean downloading;
    DismissCallback dismissCallback;
    private UpdateCallback updateCallback;
    private UpdateDialogController dialogController;

    public UpdateManager(Activity activity) {
        this.activity = activity;
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setUpdateListener(UpdateCallback callback) {
        updateCallback = callback;
    }

    /**
     * @param manual     用户主动检测：忽略“不再提醒”，已是最新时提示
     * @param showDialog 在对话框内显示下载进度，否则在通知栏下载
     */
    public void checkUpdate(final boolean manual, final boolean showDialog) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/app/global/version";
        httpClient.get(request, new ResponseCallback<JsonModel>() {
            @Override
            public void onSuccess(JsonModel info) {
                super.onSuccess(info);
                onVersionChecked(info, manual, showDialog);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (updateCallback != null) {
                    updateCallback.onReady();
                }
            }

            @Override
            public boolean shouldShowToast() {
                return manual;
            }
        });
    }

    void onVersionChecked(JsonModel info, boolean manual, boolean showDialog) {
        String version = info == null ? null : info.getString("version");
        if (version == null || version.equals(SystemUtil.getAppVersion(activity))) {
            if (manual) {
                UiUtil.showToast(activity, "已是最新版本");
            }
            return;
        }
        BaseApp.getInstance().latestVersion = version;
        boolean force = info.getBooleanValue("force");
        String ignoreKey = "update_ignore_" + version;
        if (!manual && !force && "true".equals(PreferenceStore.getString(activity, ignoreKey))) {
            return;
        }
        String url = info.getString("url");
        String savePath = StoragePaths.saveDir + "/haowan_" + version + ".apk";
        String title = "发现新版本 v" + version;
        if (showDialog) {
            dialogController = new UpdateDialogController(this);
            dialogController.show(title, info.getString("desc"), url, savePath, version, force, ignoreKey);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
                    .setMessage(info.getString("desc"))
                    .setPositiveButton("立即更新", null)
                    .setNegativeButton(force ? "退出" : "以后再说", null)
                    .setCancelable(!force)
                    .create();
            dialog.setOnKeyListener(new BackKeyFinishListener(this, force));
            dialog.setOnDismissListener(new DismissCallbackListener(this));
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener(new DownloadClickListener(this, force, dialog, url, savePath));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setOnClickListener(new DismissFinishListener(this, dialog, force));
        }
    }

    /** 通知栏显示进度的下载 */
    void startDownload(String url, String savePath) {
        new File(savePath).getParentFile().mkdirs();
        httpClient.download(url, savePath, true, new DownloadNotifyCallback(this));
    }

    /** 在对话框中显示进度的下载，失败时可重试 */
    void startDialogDownload(final DialogInterface dialog, final String url, final String savePath,
                             final String versionName, final boolean force) {
        new File(savePath).getParentFile().mkdirs();
        downloading = true;
        httpClient.download(url, savePath, true, new ProgressListener() {
            @Override
            public void onProgress(long count, long current) {
                ((AlertDialog) dialog).setMessage("已下载 " + current * 100 / count + "%");
            }

            @Override
            public void onDownloadSuccess(String path) {
                BaseApp.getInstance().apkDownloaded = true;
                dialog.dismiss();
                installApk();
            }

            @Override
            public void onError(Exception e) {
                downloading = false;
                dialog.dismiss();
                dialogController.showRetry(url, savePath, versionName, force);
            }
        });
    }

    public void installApk() {
        File apk = new File(StoragePaths.saveDir + "/haowan_" + BaseApp.getInstance().latestVersion + ".apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
