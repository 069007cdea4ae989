package com.prinodor.haowan.api;

import android.app.AlertDialog;
import android.widget.CheckBox;

/**
 * 在对话框中确认更新并显示下载进度
 */
class UpdateDialogController {
    final UpdateManager manager;

    UpdateDialogController(UpdateManager manager) {
        this.manager = manager;
    }

    void show(String title, String desc, String url, String savePath, String versionName, boolean force,
              String ignoreKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity).setTitle(title).setMessage(desc)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new UpdateConfirmListener(this, url, savePath, versionName, force));
        if (force) {
            builder.setOnKeyListener(new BackKeyExitListener(this));
        } else {
            CheckBox ignore = new CheckBox(manager.activity);
            ignore.setText("不再提醒");
            ignore.setOnCheckedChangeListener(new CheckedPrefListener(this, ignoreKey));
            builder.setView(ignore).setNegativeButton("以后再说", new DismissClickListener(this));
        }
        builder.setOnDismissListener(new ConfirmDismissListener(this)).show();
    }

    void showRetry(String url, String savePath, String versionName, boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activity).setMessage("下载失败，请重试")
                .setCancelable(!force)
                .setPositiveButton("重试", new UpdateRetryListener(this, url, savePath, versionName, force));
        if (force) {
            builder.setOnKeyListener(new BackKeyExitListener(this));
        } else {
            builder.setNegativeButton("取消", new DismissClickListener(this));
        }
        builder.show();
    }
}
