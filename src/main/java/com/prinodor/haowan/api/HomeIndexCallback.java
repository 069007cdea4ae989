/*
 * Sits between the home index request and the caller's listener. When a cached model was already
 * delivered, it hides onStart and onError from the caller. Every fresh HomeModel is saved under
 * home_index_data and forwarded, and onFinish always passes through.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.util.PreferenceStore;

class HomeIndexCallback extends ResponseCallback<HomeModel> {
    final HomeApi homeApi;

    final HomeModel model;
    final ResponseCallback callback;

    HomeIndexCallback(HomeApi homeApi, HomeModel cachedModel, ResponseCallback callback) {
        this.homeApi = homeApi;
        this.model = cachedModel;
        this.callback = callback;
    }

    public void onStart() {
        super.onStart();
        if (model == null) {
            this.callback.onStart();
        }
    }

    /**
     * The data arrives as a HomeModel because this class names the base type parameter, which the
     * base constructor reads by reflection.
     */
    public void onSuccess(HomeModel homeModel) {
        super.onSuccess(homeModel);
        PreferenceStore.putObject(BaseApp.getInstance(), "home_index_data", homeModel);
        this.callback.onSuccess(homeModel);
    }

    public void onError(Exception e) {
        super.onError(e);
        if (model == null)
            this.callback.onError(e);
    }

    public void onFinish() {
        super.onFinish();
        this.callback.onFinish();
    }
}
