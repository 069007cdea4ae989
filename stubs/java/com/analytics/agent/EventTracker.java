// Stand-in for the analytics SDK's event tracker (the analytics service is not available here).
package com.analytics.agent;

import android.content.Context;

/** Counts user events by id ("Tracking..."). There is no analytics service here, so nothing is recorded. */
public class EventTracker {

    private EventTracker() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void trackEvent(Context context, String eventId) {
    }
}
