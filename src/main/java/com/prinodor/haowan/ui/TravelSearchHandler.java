/*
 * Handler bound to the looper of the thread that constructs it. For the route search screen, a
 * message whose what is 0 shows a toast asking the user to tap the starting point on the map.
 */
package com.prinodor.haowan.ui;

import android.os.Handler;
import android.os.Message;

import com.prinodor.haowan.util.UiUtil;

class TravelSearchHandler extends Handler {
    private final TravelRouteSearchActivity activity;

    TravelSearchHandler(TravelRouteSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 0) {
            UiUtil.showToast(activity.getApplicationContext(), "在地图上点击您的起点");
        }
    }
}
