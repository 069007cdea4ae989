package com.prinodor.haowan.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定视图为内容的弹窗；大小、位置和动画由主题与调用方决定
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context, int themeResId, View content) {
        super(context, themeResId);
        setContentView(content);
    }
}
