// Stand-in for the Alipay SDK's PayTask (the real SDK is not available here).
package com.alipay.sdk.app;

import android.app.Activity;

/** Alipay checkout. There is no Alipay here, so every payment ends as cancelled by the user, unless a test says the user pays. */
public class PayTask {

    private static volatile boolean userPays = false;

    public PayTask(Activity activity) {
    }

    /** Runs the payment for the signed order string; returns Alipay's result string. Call it off the main thread. */
    public String pay(String orderInfo) {
        if (userPays) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    /** For tests only: true makes pay() report a successful payment (9000) instead of a cancelled one (6001). */
    public static void setUserPays(boolean pays) {
        userPays = pays;
    }
}
