// Stand-in for the Xiaomi push SDK's PushMessageReceiver (the real SDK is not available here).
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * The app's push receiver. It must be declared in the manifest with an intent filter for
 * {@link #ACTION_RECEIVE_MESSAGE}; the SDK broadcasts command results (and clicked messages) to it.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "mipush_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (message instanceof MiPushMessage) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    /** A command sent with MiPushClient has finished. */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /** The user tapped the notification of a push message. */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
