package com.prinodor.haowan.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：转圈加提示文字
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
    }
}
