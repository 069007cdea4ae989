package com.prinodor.haowan.api;

import com.prinodor.haowan.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 页面间事件：投递给指定类名的页面，不指定时投递给所有页面
 */
public class EventBus {

    private static EventBus instance;

    private final List<BaseActivity> activities = new ArrayList<BaseActivity>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(BaseActivity activity) {
        activities.add(activity);
    }

    public void unregister(BaseActivity activity) {
        activities.remove(activity);
    }

    public void post(Object event, String... targets) {
        for (BaseActivity activity : matching(targets)) {
            activity.handleEvent(event);
        }
    }

    public void finishActivities(String[] targets) {
        for (BaseActivity activity : matching(targets)) {
            activity.finish();
        }
    }

    private List<BaseActivity> matching(String[] targets) {
        List<BaseActivity> result = new ArrayList<BaseActivity>();
        List<String> names = Arrays.asList(targets);
        for (BaseActivity activity : activities) {
            if (names.isEmpty() || names.contains(activity.className)) {
                result.add(activity);
            }
        }
        return result;
    }
}
