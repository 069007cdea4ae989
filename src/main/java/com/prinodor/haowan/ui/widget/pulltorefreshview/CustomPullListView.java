package com.prinodor.haowan.ui.widget.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 头部里有横向滑动控件（轮播图、分类翻页）的 PullListView：横向手势不拦截，留给子控件
 */
public class CustomPullListView extends PullListView {

    private float downX;
    private float downY;

    public CustomPullListView(Context context) {
        super(context);
    }

    public CustomPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                return false;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
