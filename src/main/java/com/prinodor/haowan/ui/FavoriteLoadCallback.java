package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.LoadCallback;
import com.prinodor.haowan.entity.FavoriteVO;

class FavoriteLoadCallback extends LoadCallback<FavoriteVO> {
    final int position;
    final FavoriteActivity activity;

    FavoriteLoadCallback(FavoriteActivity favoriteActivity, BaseActivity context, int mode, int position) {
        super(context, mode);
        activity = favoriteActivity;
        this.position = position;
    }

    @Override
    public void onSuccess(FavoriteVO favorite) {
        super.onSuccess(favorite);
        activity.onFavoritesLoaded(this, favorite, position);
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
