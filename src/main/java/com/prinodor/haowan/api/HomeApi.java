/*
 * Builds signed GET and POST requests for the home screen endpoints: the item list, the index
 * page, nearby search and a recommendation form. Each method starts from a SignRequest seeded with
 * the requester's shared extendedParams, adds coordinates or form fields, and hands it to
 * httpClient. The index call also reads a cached HomeModel stored under the key home_index_data
 * and, through HomeIndexCallback, refreshes it.
 */
package com.prinodor.haowan.api;

import android.text.TextUtils;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.entity.HomeModel;
import com.prinodor.haowan.entity.SignRequest;
import com.prinodor.haowan.util.PreferenceStore;

import java.util.Map;

public class HomeApi extends BaseRequester {


    public HomeApi() {
        super();
    }

    /**
     * 加载首页列表
     *
     * @param lat
     * @param lng
     * @param extendedParams
     * @param callback
     */
    public void loadItems(double lat, double lng, Map<String, String> extendedParams, ProgressListener callback) {
        // The parameter named extendedParams shadows the field. this.extendedParams seeds the
        // signed request, while the argument is merged as plain query entries, and its entries
        // replace lat or lng if they share a name.
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/home/default/items";
        // Coordinates are sent as decimal text, so 31.25 becomes "31.25".
        request.params.put("lat", lat + "");
        request.params.put("lng", lng + "");
        if (extendedParams != null) {
            request.params.putAll(extendedParams);
        }
        httpClient.getWithTag(this, request, callback);
    }

    /**
     * 加载首页
     *
     * @param lat
     * @param lng
     * @param l
     */
    public void loadIndex(double lat, double lng, boolean fromCache, ResponseCallback<HomeModel> l) {
        final HomeModel model = PreferenceStore.getObject(BaseApp.getInstance(), "home_index_data", HomeModel.class);
        // With a cached model the listener gets it and onFinish at once. The network request below
        // still runs, so the listener later receives the fresh model and onFinish again.
        if (fromCache && model != null) {
            l.onSuccess(model);
            l.onFinish();
        }
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/home/default/index";
        request.params.put("lat", lat + "");
        request.params.put("lng", lng + "");
        httpClient.getWithTag(this, request, new HomeIndexCallback(this, fromCache ? model : null, l));
    }

    /**
     * 首页推荐
     *
     * @param content
     * @param mobile
     * @param email
     * @param l
     */
    public void submitRecommendation(String content, String mobile, String email, ProgressListener l) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/recommend";
        request.params.put("content", content);
        if (!TextUtils.isEmpty(mobile))
            request.params.put("mobile", mobile);
        if (!TextUtils.isEmpty(email))
            request.params.put("email", email);
        httpClient.post(request, l);
    }

    /**
     * 首页附近搜索
     *
     * @param lat
     * @param lng
     * @param extendedParams
     * @param l
     */
    public void searchNearby(double lat, double lng, Map<String, String> extendedParams, ProgressListener l) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/search/default/nearby";
        request.params.put("lat", lat + "");
        request.params.put("lng", lng + "");
        if (extendedParams != null) request.params.putAll(extendedParams);
        httpClient.getWithTag(this, request, l);
    }

}
