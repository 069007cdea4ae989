/*
 * Fills the route detail screen from activity.routeItem. It draws the route on the map, writes the
 * lines, total time and total distance into the sliding panel, and binds the step list. routeItem
 * must be set before run(), since every step reads it.
 */
package com.prinodor.haowan.ui;

import android.widget.SimpleAdapter;

import com.prinodor.haowan.R;

import java.util.List;
import java.util.Map;

class TravelRouteRunnable implements Runnable {
    private final TravelRouteDetailActivity activity;

    TravelRouteRunnable(TravelRouteDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.drawRoute(activity.routeItem);
        activity.slidingView.linesText.setText(activity.routeItem.getAllLines());
        activity.slidingView.timeText.setText(activity.routeItem.getTotalTime());
        activity.slidingView.distanceText.setText(activity.routeItem.getTotalDistance());
        // 绑定步骤列表
        List<Map<String, Object>> data = activity.routeItem.getAllStepsList();
        // Each step map's "icon" value goes to R.id.icon and its "description" value to R.id.desc,
        // matched by position in the two arrays; if a key is missing, that view is not bound for
        // the row.
        SimpleAdapter adapter = new SimpleAdapter(activity, data, R.layout.item_travel_route_detail_step,
                                                  new String[]{"icon", "description"},
                                                  new int[]{R.id.icon, R.id.desc});
        activity.slidingView.stepListView.setAdapter(adapter);
    }
}
