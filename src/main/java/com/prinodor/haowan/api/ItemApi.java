/*
 * Builds signed requests for the item, search, calendar, comment, favorite, like, merchant and
 * consult endpoints. Each method creates a SignRequest from the shared extendedParams, sets the
 * endpoint URL, adds its own parameters and passes it with the caller's listener to httpClient, so
 * results reach the caller only through that listener. Reads use getWithTag or get, changes use
 * post, and pushComment sends a multipart upload.
 */
package com.prinodor.haowan.api;

import android.text.TextUtils;

import com.lib.core.net.DownloadListener;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.entity.Comment;
import com.prinodor.haowan.entity.PhotoModel;
import com.prinodor.haowan.entity.SearchKey;
import com.prinodor.haowan.entity.SignRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemApi extends BaseRequester {

    /**
     * Static, so one value is shared by every ItemApi; loadItemDetail sends it as _from_ only
     * while it is non-empty.
     */
    public static String from;

    public void loadPopularWords(DownloadListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/search/default/getPopularWord";
        httpClient.post(request, callback);
    }

    public void loadCalendar(ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/home/default/calendar";
        httpClient.getWithTag(this, request, callback);
    }

    public void search(SearchKey key, ProgressListener l) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/search";
        // SearchKey alone decides the query entries added on top of what the SignRequest already
        // holds.
        request.params.putAll(key.buildSearchParams());
        httpClient.getWithTag(this, request, l);
    }

    public void loadCalendarItems(String dateList, double lng, double lat, Map<String, String> extendedParams, DownloadListener callback) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/home/default/calendarItems";
        // dateList is sent as a single selected_date value exactly as the caller formatted it.
        request.params.put("selected_date", dateList);
        request.params.put("lat", String.valueOf(lat));
        request.params.put("lng", String.valueOf(lng));
        if (extendedParams != null) {
            request.params.putAll(extendedParams);
        }
        httpClient.getWithTag(this, request, callback);
    }

    public void loadItemDetail(String item_id, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/item/default/view";
        request.params.put("id", item_id);
        if (!TextUtils.isEmpty(from))
            request.params.put("_from_", from);
        // Coordinates come from the app-wide BaseApp fields at the moment of the call, not from
        // the caller.
        request.params.put("lat", String.valueOf(BaseApp.getInstance().latitude));
        request.params.put("lng", String.valueOf(BaseApp.getInstance().longitude));
        httpClient.getWithTag(this, request, callback);
    }

    public void loadPackageCalendar(String itemId, String ticketId, DownloadListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/item/itemCalendar/getPackageCalendar";
        request.params.put("item_id", itemId);
        // ticketId is already a String, so String.valueOf only changes null into the text "null".
        request.params.put("ticket_id", String.valueOf(ticketId));
        httpClient.getWithTag(this, request, callback);
    }

    public void loadComments(String merchantId, String itemId, HashMap<String, String> extendedParams, ProgressListener callback) {
        // The argument extendedParams shadows the field. The field seeds the signed request, and
        // the argument adds extra query entries after it.
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/comments/default/comments";
        // Empty or null ids are left out rather than sent as empty values, so either id or both
        // may be missing from the request.
        if (!TextUtils.isEmpty(merchantId))
            request.params.put("merchant_id", merchantId);
        if (!TextUtils.isEmpty(itemId))
            request.params.put("item_id", itemId);
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        // Uses the untagged get, unlike the getWithTag calls above.
        httpClient.get(request, callback);
    }

    public void loadItemTours(String itemId, HashMap<String, String> extendedParams, ProgressListener callback) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/home/theme/itemTourLists";
        if (!TextUtils.isEmpty(itemId))
            request.params.put("item_id", itemId);
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

    public void pushComment(String merchantId, List<PhotoModel> imgs, Comment comment, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/comments/default/push";
        // The comment entity builds its own form fields for the given merchant.
        request.params.putAll(comment.buildCommentParams(merchantId));

        Map<String, Object> params = new HashMap<String, Object>();
        // The upload call takes a URL and a map instead of the request. The signed parameter set
        // is therefore built here from the request's params and copied into an Object map that can
        // also carry files.
        params.putAll(extendedParams.buildRequestParams(request.params));
        List<File> files = new ArrayList<File>();
        if (imgs != null) {
            // Only photos with a non-empty thumbnail path become files; a null imgs list sends the
            // comment with no files.
            for (PhotoModel model : imgs) {
                String imageFile = model.getThumbPath();
                if (!TextUtils.isEmpty(imageFile)) {
                    files.add(new File(imageFile));
                }
            }
        }

        // Every file is sent under the repeated field name imgs[].
        httpClient.upload(request.url, params, "imgs[]", files, callback);
    }

    public void setFavorite(String itemId, boolean set, final DownloadListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        // true picks the add endpoint and false the remove endpoint; both take the same item_id.
        if (set)
            request.url = getBaseUrl() + "/user/default/addfavorite";
        else
            request.url = getBaseUrl() + "/user/default/removefavorite";

        request.params.put("item_id", itemId);
        httpClient.post(request, callback);
    }

    public void setLike(String itemId, boolean set, ProgressListener l) {
        SignRequest request = new SignRequest(extendedParams);
        if (set)
            request.url = getBaseUrl() + "/home/default/addlike";
        else
            request.url = getBaseUrl() + "/home/default/cancellike";

        // Appending an empty string turns a null itemId into the text "null".
        request.params.put("item_id", itemId + "");
        httpClient.post(request, l);
    }

    public void loadMyComments(HashMap<String, String> extendedParams, ProgressListener callback) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/comments/default/myComments";
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

    //loadMyFavorites
    public void loadMyFavorites(Map<String, String> extendedParams, DownloadListener callback) {
        // Same shadowing as loadComments: the field signs the request, the argument adds entries.
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/user/default/myfavorites";
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

    public void loadMerchant(String merchantId, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/merchant/default/view";
        request.params.put("id", merchantId);
        httpClient.get(request, callback);
    }

    public void loadItemConsults(String itemId, HashMap<String, String> extendedParams, ProgressListener callback) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/consult/default/itemconsults";
        // item_id is put unconditionally, even when null or empty, unlike loadComments.
        request.params.put("item_id", itemId);
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

    public void loadMyConsults(HashMap<String, String> extendedParams, ProgressListener callback) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/consult/default/myconsults";
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

}
