/*
 * One-shot layout listener. After layout it stores the visible frame height in the fragment and
 * gives the list and no-data views the space left under the calendar. Then it unregisters itself.
 */
package com.prinodor.haowan.ui.fragment;

import android.view.ViewTreeObserver;

import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.ViewTreeUtils;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final CalendarListener listener;
    final int height;
    GlobalLayoutListener(CalendarListener listener, int height) {
        this.listener = listener;
        this.height = height;
    }

    @Override
    public void onGlobalLayout() {
        listener.fragment.screenHeight = SystemUtil.visibleFrameHeight(listener.fragment.activity);

        // Remaining height is the screen minus the calendar header, the bottom margin and the
        // grid's drag height. For example, 1800 − 200 − 100 − 600 gives 900.
        int listHeight = (int) (listener.fragment.screenHeight - listener.fragment.calendarHeadHeight
                - listener.fragment.contentBottomMargin - height);

        if (listener.fragment.listView.getLayoutParams().height != listHeight) {
            // 列表和无数据视图占满日历下方的剩余高度
            listener.fragment.listView.getLayoutParams().height = listHeight;
            listener.fragment.noDataView.getLayoutParams().height = listHeight;
        }

        // 走完就删除监听器
        ViewTreeUtils.removeGlobalLayoutListener(listener.fragment.listView.getViewTreeObserver(), this);
    }
}
