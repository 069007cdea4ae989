package com.prinodor.haowan.ui.widget.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

/**
 * 日历页的外层布局：在日历格子上竖直拖动，把整月折叠成选中日期所在的一周，或展开回整月。
 * <p>
 * 拖动时隐藏 CaldroidFragment 的月历，改为显示调用方的日期 Grid（通过 onGridVisibilityChanged(true)），
 * 并不断用 onHeightChanged(高度) 报告格子区域的高度，调用方据此设置 Grid 的高度；Grid 会滚动到
 * setSelectRow 给出的那一行，使它始终可见。完全展开后月历重新显示（onGridVisibilityChanged(false)）。
 * 首次布局后先报告一次折叠后的高度（一行），调用方据此给下方的列表定高。
 * 日历格子区域被认为紧接在 setHeadHeight 给出的头部（从窗口可见区域顶部算起）之下。
 */
public class CalendarRelativeLayout extends RelativeLayout {

    private static final int SETTLE_DURATION = 200;

    private int headHeight;
    private CalendarCallbackBase caldroidListener;
    private CaldroidFragment caldroidFragment;
    private int selectRow;

    /** 折叠用的 Grid 是否在显示（折叠中或已折叠） */
    private boolean gridVisible;
    /** 折叠用的 Grid 当前高度 */
    private int dragHeight;
    private boolean initialHeightReported;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downHeight;
    private boolean downInCalendar;
    private boolean dragging;
    private ValueAnimator settleAnimator;

    public CalendarRelativeLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CalendarRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 日历格子上方的头部高度（标题栏 + 星期栏），从窗口可见区域顶部算起
     */
    public void setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
    }

    public void setCaldroidListener(CalendarCallbackBase listener) {
        caldroidListener = listener;
    }

    /**
     * 换了月历（如重新加载日历）：回到展开状态
     */
    public void setCaldroidFragment(CaldroidFragment fragment) {
        caldroidFragment = fragment;
        if (gridVisible) {
            stopSettle();
            gridVisible = false;
            if (caldroidListener != null) {
                caldroidListener.onGridVisibilityChanged(false);
            }
        }
        requestLayout();
    }

    /**
     * 选中日期在当前页的行号，折叠时保持这一行可见
     */
    public void setSelectRow(int row) {
        selectRow = Math.max(0, row);
        if (gridVisible) {
            scrollGridToSelectRow();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!initialHeightReported && rowHeight() > 0 && caldroidListener != null) {
            initialHeightReported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    caldroidListener.onHeightChanged(rowHeight());
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return downInCalendar;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag();
                }
                if (dragging) {
                    int height = downHeight + (int) (ev.getY() - downY);
                    setDragHeight(Math.max(rowHeight(), Math.min(pageHeight(), height)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        downHeight = gridVisible ? dragHeight : pageHeight();
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        float y = ev.getRawY() - frame.top;
        downInCalendar = caldroidListener != null && rowHeight() > 0 && y >= headHeight && y <= headHeight + downHeight;
    }

    /**
     * 竖直移动超过 touchSlop，且还能往这个方向折叠/展开
     */
    private boolean shouldStartDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        float dx = ev.getX() - downX;
        if (!downInCalendar || Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        return dy < 0 ? downHeight > rowHeight() : downHeight < pageHeight();
    }

    private void startDrag() {
        stopSettle();
        dragging = true;
        downHeight = gridVisible ? dragHeight : pageHeight();
        if (!gridVisible) {
            gridVisible = true;
            View calendarView = caldroidFragment.getView();
            if (calendarView != null) {
                calendarView.setVisibility(View.GONE);
            }
            caldroidListener.onGridVisibilityChanged(true);
        }
        setDragHeight(downHeight);
    }

    private void setDragHeight(int height) {
        dragHeight = height;
        if (caldroidListener != null) {
            caldroidListener.onHeightChanged(height);
        }
        scrollGridToSelectRow();
        requestLayout();
    }

    /**
     * 松手后收到最近的一端：一行（折叠）或整月（展开）
     */
    private void settle() {
        final int target = dragHeight * 2 < rowHeight() + pageHeight() ? rowHeight() : pageHeight();
        settleAnimator = ValueAnimator.ofInt(dragHeight, target);
        settleAnimator.setDuration(SETTLE_DURATION);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setDragHeight((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                if (!cancelled && target == pageHeight()) {
                    unfold();
                }
            }
        });
        settleAnimator.start();
    }

    private void stopSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    /**
     * 完全展开：月历重新显示，折叠用的 Grid 隐藏
     */
    private void unfold() {
        gridVisible = false;
        View calendarView = caldroidFragment == null ? null : caldroidFragment.getView();
        if (calendarView != null) {
            calendarView.setVisibility(View.VISIBLE);
        }
        if (caldroidListener != null) {
            caldroidListener.onGridVisibilityChanged(false);
        }
    }

    /**
     * 让折叠用的 Grid 滚到选中行：上方的行先移出，选中行贴着底边
     */
    private void scrollGridToSelectRow() {
        AbsListView grid = findGrid(this);
        int rowHeight = rowHeight();
        if (grid == null || rowHeight == 0) {
            return;
        }
        int rowTop = selectRow * rowHeight;
        int scrolled = Math.min(rowTop, Math.max(0, rowTop + rowHeight - dragHeight));
        grid.smoothScrollToPositionFromTop(selectRow * 7, rowTop - scrolled, 0);
    }

    /**
     * 找调用方的日期 Grid：用 CalendarGridAdapter、又不在月历里面的那个列表
     */
    private AbsListView findGrid(ViewGroup parent) {
        View calendarView = caldroidFragment == null ? null : caldroidFragment.getView();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child == calendarView) {
                continue;
            }
            if (child instanceof AbsListView
                    && ((AbsListView) child).getAdapter() instanceof CalendarGridAdapter) {
                return (AbsListView) child;
            }
            if (child instanceof ViewGroup && !(child instanceof AbsListView)) {
                AbsListView found = findGrid((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int rowHeight() {
        return caldroidFragment == null ? 0 : caldroidFragment.getRowHeight();
    }

    private int pageHeight() {
        return caldroidFragment == null ? 0 : caldroidFragment.getPageHeight();
    }
}
