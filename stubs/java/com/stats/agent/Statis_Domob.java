// Stand-in for the Domob statistics SDK (the statistics service is not available here).
package com.stats.agent;

import android.content.Context;

/** Counts ad clicks by event id. There is no statistics service here, so nothing is recorded. */
public class Statis_Domob {

    private Statis_Domob() {
    }

    public static void saveAdClickInfo(Context context, String eventId) {
    }
}
