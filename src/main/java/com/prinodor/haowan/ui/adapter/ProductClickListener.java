/*
 * Click handler that opens the product detail screen for the product a comment refers to, sending
 * the comment's item_id as the "product_id" extra.
 */
package com.prinodor.haowan.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.ui.ProductDetailActivity;

class ProductClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    /**
     * Fixed at construction; each click opens this comment's product.
     */
    final Comment comment;
    
    ProductClickListener(CommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }
    
    @Override
    public void onClick(View view) {
        adapter.context.startActivity((new Intent(adapter.context,
                ProductDetailActivity.class)).putExtra("product_id",
                comment.item_id));
    }
}
