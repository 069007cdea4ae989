package com.prinodor.haowan.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的竖直列表：为适配器的每个条目加一个子 View，适配器数据变化时重建
 */
public class FitHeightListView extends LinearLayout {

    /** 条目点击 */
    public interface ItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    private ListAdapter adapter;
    private ItemClickListener itemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public FitHeightListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public FitHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            bindClick(getChildAt(i), i);
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0, n = adapter.getCount(); i < n; i++) {
            View child = adapter.getView(i, null, this);
            addView(child);
            bindClick(child, i);
        }
    }

    private void bindClick(View child, int position) {
        if (itemClickListener != null) {
            child.setOnClickListener(new ChildClickListener(position));
        }
    }

    private class ChildClickListener implements View.OnClickListener {
        final int position;

        ChildClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(FitHeightListView.this, v, position);
            }
        }
    }
}
