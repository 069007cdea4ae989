// Stand-in for the analytics SDK's page agent (the analytics service is not available here).
package com.analytics.agent;

import android.content.Context;

/** Times the screens the user sees. There is no analytics service here, so nothing is recorded. */
public class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
