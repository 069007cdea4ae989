package com.prinodor.haowan.ui.widget.pulltorefreshview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 在顶部下拉超过头部高度后松手触发 onRefresh；加载更多打开且还有数据时，底部有“查看更多”，
 * 点它、在底部上拉后松手、或（自动加载时）滑到底部都会触发 onLoadMore。没有更多数据时底部隐藏。
 */
public class PullListView extends ListView {

    public interface PullListViewListener {
        void onRefresh();

        /** @param page 要加载的页码（刷新后的第一页为 1） */
        void onLoadMore(int page);
    }

    public interface ScrollViewListener {
        /** t / oldt：列表内容向上滚过的像素（由见过的行高估算） */
        void onListScroll(PullListView view, int l, int t, int oldl, int oldt);
    }

    /** 拉动距离与手指移动距离之比的倒数（阻尼） */
    private static final float PULL_RATIO = 1.8f;

    private PullListViewListener pullListener;
    private ScrollViewListener scrollViewListener;
    private OnScrollListener userScrollListener;

    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean autoLoadEnabled;
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean loading;
    private int loadedPages = 1;

    private final int pullThreshold;
    private float lastY = -1;
    private float pullUpDistance;
    private boolean pulling;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    private final LinearLayout headerContainer;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final LinearLayout footer;
    private final LinearLayout footerContent;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private boolean footerAdded;

    private ListAdapter dataAdapter;
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    private final SparseIntArray rowHeights = new SparseIntArray();
    private int lastScrollY;

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullThreshold = dp(60);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // 头部：外层包住，内层高度 = 下拉距离
        LinearLayout header = new LinearLayout(context);
        headerContainer = new LinearLayout(context);
        headerContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerProgress = newProgress();
        headerText = newText();
        headerContainer.addView(headerProgress);
        headerContainer.addView(headerText);
        headerContainer.setPadding(0, 0, 0, dp(18));
        header.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        setHeaderState();

        // 底部：内容隐藏时整体高度为 0
        footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setGravity(Gravity.CENTER);
        footerProgress = newProgress();
        footerText = newText();
        footerContent.addView(footerProgress);
        footerContent.addView(footerText);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        setFooterState(false);
        updateFooter();

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (autoLoadEnabled && scrollState != SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (scrollViewListener != null) {
                    int scrollY = computeScrollY();
                    scrollViewListener.onListScroll(PullListView.this, 0, scrollY, 0, lastScrollY);
                    lastScrollY = scrollY;
                }
            }
        });
    }

    public void setPullListViewListener(PullListViewListener listener) {
        pullListener = listener;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    /** 使用者的滚动监听；列表自己的滚动处理照常进行 */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        updateFooter();
    }

    /** 滑到底部时自动加载更多 */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    public void setHasMore(boolean more) {
        hasMore = more;
        updateFooter();
    }

    /** 显示刷新中的状态，不回调 onRefresh（调用方自己去加载） */
    public void startRefresh() {
        if (refreshEnabled && !refreshing) {
            refreshing = true;
            loadedPages = 1;
            setHeaderState();
            setHeaderHeight(pullThreshold);
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderState();
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            setFooterState(false);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        if (dataAdapter != null) {
            dataAdapter.unregisterDataSetObserver(dataObserver);
        }
        dataAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        rowHeights.clear();
        super.setAdapter(adapter);
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            pullUpDistance = 0;
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (lastY == -1) {
                lastY = ev.getRawY();
            }
            float dy = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int headerHeight = headerContainer.getLayoutParams().height;
            if (refreshEnabled && !refreshing && atTop() && (headerHeight > 0 || dy > 0)) {
                if (!pulling) {
                    // 拉头部时列表自己不滚动，也不要把这次触摸当成点击
                    pulling = true;
                    sendToList(ev, MotionEvent.ACTION_CANCEL);
                }
                setHeaderHeight((int) Math.min(3 * pullThreshold, Math.max(0, headerHeight + dy / PULL_RATIO)));
                setHeaderState();
                if (headerContainer.getLayoutParams().height > 0) {
                    return true;
                }
            }
            if (pulling) {
                // 头部推回去了，列表从这里接着滚动
                pulling = false;
                sendToList(ev, MotionEvent.ACTION_DOWN);
                return true;
            } else if (canLoadMore() && atBottom() && (pullUpDistance > 0 || dy < 0)) {
                pullUpDistance = Math.max(0, pullUpDistance - dy / PULL_RATIO);
                footerText.setText(pullUpDistance > pullThreshold ? "松开加载更多" : "查看更多");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            lastY = -1;
            boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
            if (!refreshing && headerContainer.getLayoutParams().height > 0) {
                if (up && refreshEnabled && pullListener != null
                        && headerContainer.getLayoutParams().height > pullThreshold) {
                    refreshing = true;
                    loadedPages = 1;
                    setHeaderState();
                    setHeaderHeight(pullThreshold);
                    pullListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            if (pullUpDistance > 0) {
                if (up && pullUpDistance > pullThreshold) {
                    startLoadMore();
                } else if (!loading) {
                    setFooterState(false);
                }
                pullUpDistance = 0;
            }
            if (pulling) {
                pulling = false;
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void sendToList(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.onTouchEvent(copy);
        copy.recycle();
    }

    private boolean atTop() {
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    private boolean atBottom() {
        return getLastVisiblePosition() >= getCount() - 1;
    }

    /** 没有更多时也回调 onLoadMore：调用方收尾并显示自己的“没有更多”（如首页的 tv_footer_nomore） */
    private boolean canLoadMore() {
        return loadEnabled && !loading && !refreshing && pullListener != null
                && dataAdapter != null && dataAdapter.getCount() > 0;
    }

    private void startLoadMore() {
        if (canLoadMore()) {
            loading = true;
            setFooterState(true);
            loadedPages++;
            pullListener.onLoadMore(loadedPages);
        }
    }

    private void updateFooter() {
        boolean show = loadEnabled && hasMore && dataAdapter != null && dataAdapter.getCount() > 0;
        footerContent.setVisibility(show ? VISIBLE : GONE);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            headerContainer.setLayoutParams(params);
        }
    }

    private void setHeaderState() {
        headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            headerText.setText("正在刷新...");
        } else if (headerContainer.getLayoutParams() != null
                && headerContainer.getLayoutParams().height > pullThreshold) {
            headerText.setText("松开刷新");
        } else {
            headerText.setText("下拉刷新");
        }
    }

    private void setFooterState(boolean isLoading) {
        footerProgress.setVisibility(isLoading ? VISIBLE : GONE);
        footerText.setText(isLoading ? "正在加载..." : "查看更多");
    }

    /** 顶部滚出的像素：首个可见行以上各行的高度（见过的）加上首行滚出的部分 */
    private int computeScrollY() {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int firstPosition = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            rowHeights.put(firstPosition + i, getChildAt(i).getHeight() + getDividerHeight());
        }
        int scrollY = getPaddingTop() - first.getTop();
        for (int p = 0; p < firstPosition; p++) {
            scrollY += rowHeights.get(p);
        }
        return scrollY;
    }

    private ProgressBar newProgress() {
        ProgressBar progress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(18), dp(18));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.rightMargin = dp(8);
        progress.setLayoutParams(params);
        return progress;
    }

    private TextView newText() {
        TextView text = new TextView(getContext());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(0xff999999);
        text.setGravity(Gravity.CENTER_VERTICAL);
        return text;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
