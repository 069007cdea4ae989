// Stand-in for the analytics SDK's click tracker (the analytics service is not available here).
package com.analytics.agent;

import android.content.Context;

/** Counts clicks by event id. There is no analytics service here, so nothing is recorded. */
public class Tracker {

    private Tracker() {
    }

    public static void trackClick(Context context, String eventId) {
    }
}
