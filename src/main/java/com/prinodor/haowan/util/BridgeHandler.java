package com.prinodor.haowan.util;

import android.os.Handler;
import android.os.Looper;

/** 网页桥在主线程上的延时任务 */
class BridgeHandler extends Handler {
    final JsBridge bridge;

    BridgeHandler(JsBridge bridge) {
        super(Looper.getMainLooper());
        this.bridge = bridge;
    }
}
