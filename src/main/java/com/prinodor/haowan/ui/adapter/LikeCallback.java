/*
 * Settles one like or unlike request for a HomeAdapter item. On success the item takes the
 * server's likes value and the requested liked state. On an error or a login-required answer it
 * moves the count and heart the other way through decreaseLikes or increaseLikes. Each outcome
 * ends with notifyDataSetChanged, so the visible rows are bound again from the updated item.
 */
package com.prinodor.haowan.ui.adapter;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.BaseResponse;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.entity.JsonModel;
import com.prinodor.haowan.ui.adapter.HomeAdapter.HomeViewHolder;

class LikeCallback extends ResponseCallback<JsonModel> {
    final HomeAdapter adapter;
    final ItemHome home;
    final boolean liked;
    final HomeViewHolder holder;
    
    LikeCallback(HomeAdapter adapter, ItemHome home, boolean liked, HomeViewHolder holder) {
    	this.adapter = adapter;
    	this.home = home;
    	this.liked = liked;
    	this.holder = holder;
    }

    @Override
    public void onSuccess(JsonModel response) {
        super.onSuccess(response);
        // The server's likes string replaces the local count as it is; the rebind that follows
        // rewrites exactly 10000 to "10k".
        home.likes = response.getString("likes");
        home.is_likes = liked;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        // liked being true means the request asked to like, so a failure takes one away; e.g. a
        // shown "43" goes back to "42".
        if (liked) {
            adapter.decreaseLikes(holder, home);
        } else {
            adapter.increaseLikes(holder, home);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoginRequired(BaseResponse response) {
        super.onLoginRequired(response);
        // A login-required answer is handled like a failure and moves the count back the same way.
        if (liked) {
            adapter.decreaseLikes(holder, home);
        } else {
            adapter.increaseLikes(holder, home);
        }
        adapter.notifyDataSetChanged();
    }
}
