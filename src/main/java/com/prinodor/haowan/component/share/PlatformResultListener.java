/*
 * Turns ShareSDK share callbacks into messages for the owning ShareManager. Each callback first
 * stores the platform's name in owner.platformName, then sends owner.shareHandler a Message whose
 * what is 1 for error, 2 for completion or 3 for cancel.
 */
package com.prinodor.haowan.component.share;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class PlatformResultListener implements PlatformActionListener {
    final ShareManager owner;

    PlatformResultListener(ShareManager owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        owner.platformName = platform.getName();
        Message msg = new Message();
        msg.what = 3;
        msg.obj = platform;
        owner.shareHandler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        owner.platformName = platform.getName();
        Message msg = new Message();
        msg.what = 2;
        msg.obj = platform;
        owner.shareHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        owner.platformName = platform.getName();
        Message msg = new Message();
        msg.what = 1;
        // Only the error case puts the Throwable in obj; codes 2 and 3 carry the Platform.
        msg.obj = error;
        owner.shareHandler.sendMessage(msg);
    }
}
