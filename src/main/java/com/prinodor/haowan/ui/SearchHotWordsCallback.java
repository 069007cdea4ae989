package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.SearchHotWords;
import com.prinodor.haowan.util.UiUtil;

/**
 * Loads hot search words for the search screen. A loading dialog is shown at start and dismissed
 * on both error and finish. On success the words are stored on the activity before showHotWords is
 * called.
 */
final class SearchHotWordsCallback extends ResponseCallback<SearchHotWords> {
  final SearchActivity activity;

  SearchHotWordsCallback(SearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    super.onStart();
    UiUtil.showLoadingDialogDefault(activity);
  }

  @Override
  public void onSuccess(SearchHotWords data) {
    super.onSuccess(data);
    activity.hotWords = data.words;
    activity.showHotWords();
  }

  @Override
  public void onError(Exception error) {
    super.onError(error);
    UiUtil.dismissLoadingDialog(activity);
  }

  @Override
  public void onFinish() {
    super.onFinish();
    UiUtil.dismissLoadingDialog(activity);
  }
}
