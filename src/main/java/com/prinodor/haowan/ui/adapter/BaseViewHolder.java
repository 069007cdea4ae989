/*
 * Holds an item view and registers itself as that view's tag, so the holder can be recovered from
 * the view later.
 */
package com.prinodor.haowan.ui.adapter;

import android.view.View;

/**
 * ViewHolder基类
 * */
public class BaseViewHolder {

    private View itemView;

    /**
     * The view must not be null, because the constructor calls setTag on it right away.
     */
    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
        this.itemView.setTag(this);
    }

    public View getItemView() {
        return itemView;
    }

}
