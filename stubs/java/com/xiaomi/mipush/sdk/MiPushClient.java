// Stand-in for the Xiaomi push SDK's MiPushClient (the real SDK is not available here).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Push registration. With no push server here, the registration id is made on the device (random,
 * kept in preferences), and the command results go to the app's PushMessageReceiver by broadcast,
 * as the real push service sends them.
 */
public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";

    /** Registers the device; the receiver then gets the "register" result with the registration id. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            regId = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY_REG_ID, regId).commit();
        }
        Logger.log("register push, regId " + regId);
        sendCommandResult(context, COMMAND_REGISTER, Arrays.asList(regId));
    }

    /** The registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    /** The subscribed topics. The app never subscribes to one, so there are none. */
    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>();
    }

    /** Sets the daily hours in which push messages may show; the receiver then gets the "accept-time" result. */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin,
                                     String category) {
        String start = String.format(Locale.US, "%02d:%02d", startHour, startMin);
        String end = String.format(Locale.US, "%02d:%02d", endHour, endMin);
        Logger.log("accept time " + start + "-" + end);
        sendCommandResult(context, COMMAND_SET_ACCEPT_TIME, Arrays.asList(start, end));
    }

    /** Reports to the push server that a message was opened; there is no server here, so it is only logged. */
    public static void reportMessageClicked(Context context, String messageId) {
        Logger.log("message clicked " + messageId);
    }

    private static void sendCommandResult(Context context, String command, List<String> arguments) {
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(command);
        message.setCommandArguments(arguments);
        message.setResultCode(0);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
