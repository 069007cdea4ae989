/*
 * Load callback for the favorites screen that lets the base LoadCallback handle each event first,
 * then forwards the result, the refresh stop and the retry to the activity.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.FavoriteVO;

class FavoriteLoadCallback extends LoadCallback<FavoriteVO> {
    final int loadFlag;
    final FavoriteActivity activity;

    FavoriteLoadCallback(FavoriteActivity favoriteActivity, BaseActivity context, int mode, int loadFlag) {
        super(context, mode);
        activity = favoriteActivity;
        this.loadFlag = loadFlag;
    }

    @Override
    public void onSuccess(FavoriteVO favorite) {
        super.onSuccess(favorite);
        // The callback passes itself and its loadFlag so the activity can tell which request this
        // result answers.
        activity.onFavoritesLoaded(this, favorite, loadFlag);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.stopRefresh();
    }

    @Override
    public void retry() {
        super.retry();
        activity.loadData(0);
    }
}
