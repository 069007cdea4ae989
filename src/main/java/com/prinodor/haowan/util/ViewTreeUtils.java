package com.prinodor.haowan.util;

import android.os.Build;
import android.view.ViewTreeObserver;

public final class ViewTreeUtils {

    private ViewTreeUtils() {
    }

    /** 移除全局布局监听：API 16 起用 removeOnGlobalLayoutListener，之前用 removeGlobalOnLayoutListener */
    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(ViewTreeObserver observer,
            ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (!observer.isAlive()) {
            return;
        }
        if (Build.VERSION.SDK_INT < 16) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    /** WebView 的 setDisplayZoomControls 自 API 11 起才有 */
    public static boolean shouldHideZoomControls() {
        return Build.VERSION.SDK_INT >= 11;
    }
}
