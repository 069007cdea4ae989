/*
 * Turns a search request into a query map from its key word, category, item, merchant, client
 * version and optional extra parameter maps, and then adds the app's current position.
 */
package com.prinodor.haowan.entity;

import android.text.TextUtils;

import com.prinodor.haowan.BaseApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交搜索关键词
 */
public class SearchKey extends BaseVo {

	public String key;
	public int cat_id = -1;
	public String item_id;
	public String merchant_id;


	/**
	 * 客户端当前版本
	 */
	public String client_version;

	/**
	 * 自定义参数
	 */
	public Map<String, String> defaultParams;

	public Map<String, String> params1;
	public Map<String, String> params2;
	public Map<String, String> params3;
	public Map<String, String> mMoreParams;

	public double lat;
	public double lng;

	/**
	 * Later putAll calls overwrite earlier keys in this order: defaultParams, mMoreParams,
	 * params1, params2, params3, so params3 wins a clash. lat and lng are set last from BaseApp,
	 * which replaces any lat or lng in those maps and ignores this object's own lat and lng
	 * fields.
	 */
	public HashMap<String, String> buildSearchParams() {
		HashMap<String, String> searchParams = new HashMap<String, String>();

		// The default cat_id of -1 means no category is sent; 0 or more is sent as text, for
		// example 5 becomes "5".
		if (cat_id > -1) {
			searchParams.put("cat_id", cat_id + "");
		}
		// Null or empty strings are left out of the map.
		if (!TextUtils.isEmpty(key)) {
			searchParams.put("key_word", key);
		}
		if (!TextUtils.isEmpty(item_id)) {
			searchParams.put("item_id", item_id);
		}
		if (!TextUtils.isEmpty(merchant_id)) {
			searchParams.put("merchant_id", merchant_id);
		}
		if (!TextUtils.isEmpty(client_version)) {
			searchParams.put("client_version", client_version);
		}
		if (null != defaultParams) {
			searchParams.putAll(defaultParams);
		}
		if (null != mMoreParams) {
			searchParams.putAll(mMoreParams);
		}
		if (null != params1) {
			searchParams.putAll(params1);
		}
		if (null != params2) {
			searchParams.putAll(params2);
		}
		if (null != params3) {
			searchParams.putAll(params3);
		}

		searchParams.put("lat", BaseApp.getInstance().latitude + "");
		searchParams.put("lng", BaseApp.getInstance().longitude + "");
		return searchParams;
	}
}
