package com.prinodor.haowan.ui;

import android.view.View;

/** 评论为空时点击重新加载评论 */
class EmptyCommentClickListener implements View.OnClickListener {

    final ProductDetailActivity activity;

    EmptyCommentClickListener(ProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadComments(0);
    }
}
