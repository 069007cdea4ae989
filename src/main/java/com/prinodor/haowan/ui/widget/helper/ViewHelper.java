package com.prinodor.haowan.ui.widget.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 右滑返回：从屏幕左边缘向右拖动页面，松手时超过三分之一宽度（或快速甩动）就关闭 Activity。
 * 用法：onCreate 里 init()（在 setContentView 之前），onPostCreate 里 attach()。
 */
@SuppressWarnings("deprecation")
public class ViewHelper {

    private final Activity activity;
    private SwipeLayout swipeLayout;

    public ViewHelper(Activity activity) {
        this.activity = activity;
    }

    /** 窗口背景改为透明，页面背景在 attach() 时放到内容上 */
    public void init() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundDrawable(null);
        swipeLayout = new SwipeLayout();
    }

    /** 在可拖动的布局里找 id 对应的视图 */
    public View findView(int id) {
        return swipeLayout == null ? null : swipeLayout.findViewById(id);
    }

    /** 把 DecorView 的内容移进可拖动的布局 */
    public void attach() {
        if (swipeLayout == null || swipeLayout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
        int background = a.getResourceId(0, 0);
        a.recycle();
        if (background != 0) {
            content.setBackgroundResource(background);
        } else {
            content.setBackgroundColor(Color.WHITE);
        }
        decor.removeView(content);
        swipeLayout.addView(content);
        decor.addView(swipeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class SwipeLayout extends FrameLayout {
        private final int edgeSize;
        private final int touchSlop;
        private final int minFlingVelocity;
        private boolean tracking;
        private boolean dragging;
        private float downX;
        private float downY;
        private VelocityTracker velocityTracker;

        SwipeLayout() {
            super(activity);
            // 拖开后露出的部分压暗
            setBackgroundColor(0x99000000);
            edgeSize = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
            ViewConfiguration configuration = ViewConfiguration.get(activity);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        }

        private View content() {
            return getChildAt(0);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = downX < edgeSize && content() != null && content().getTranslationX() == 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (tracking && dx > touchSlop && dx > Math.abs(dy)) {
                    dragging = true;
                    downX = event.getX();
                    trackVelocity(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!dragging) {
                // 边缘上没有子视图接住的按下，也从这里开始跟踪
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && tracking) {
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE && tracking
                        && event.getX() - downX > touchSlop) {
                    dragging = true;
                    downX = event.getX();
                } else {
                    return tracking;
                }
            }
            trackVelocity(event);
            View content = content();
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(Math.max(0, event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                tracking = false;
                boolean close = event.getActionMasked() == MotionEvent.ACTION_UP
                        && (content.getTranslationX() > getWidth() / 3 || velocity > minFlingVelocity);
                settle(content, close);
                break;
            }
            return true;
        }

        private void trackVelocity(MotionEvent event) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
        }

        private void settle(View content, final boolean close) {
            content.animate().translationX(close ? getWidth() : 0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (close && !activity.isFinishing()) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                            }
                        }
                    });
        }
    }
}
