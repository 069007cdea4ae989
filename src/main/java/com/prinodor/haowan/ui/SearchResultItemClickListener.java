/*
 * Opens the product detail screen for a tapped search result. It passes the product id in the
 * intent and sets ItemApi.from to search beforehand.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.prinodor.haowan.api.ItemApi;
import com.prinodor.haowan.entity.Product;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
  final SearchResultActivity activity;

  SearchResultItemClickListener(SearchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is the list header
    if (activity.products == null || position < 1) {
      return;
    }
    // List positions include the header, so they are offset by one, e.g. position 3 maps to
    // products index 2.
    Product product = activity.products.get(position - 1);
    if (product != null) {
      ItemApi.from = "search";
      activity.startActivity(new Intent(activity, ProductDetailActivity.class)
          .putExtra("product_id", product.id));
    }
  }
}
