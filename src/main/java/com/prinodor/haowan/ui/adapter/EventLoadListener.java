package com.prinodor.haowan.ui.adapter;

import android.view.View;

import com.a.a.c.o.c_2;
import com.a.a.c.o.d_2;
import com.a.a.z;
import com.prinodor.haowan.ui.adapter.HomeAdapter.HomeViewHolder;

class EventLoadListener implements d_2 {
    final HomeAdapter adapter;
    final String picUrl;
    final HomeViewHolder holder;
    
    EventLoadListener(HomeAdapter adapter, String picUrl, HomeViewHolder holder) {
    	this.adapter = adapter;
    	this.picUrl = picUrl;
    	this.holder = holder;
    }
    
    @Override
    public void a(c_2 c, boolean cached) {
        if (c.b() != null) {
            adapter.progressMap.put(picUrl, 100);
            holder.eventProgress.setVisibility(View.GONE);
        }
        adapter.imageLoader.a(holder.eventImage, c, true, cached);
    }
    
    @Override
    public void a(z err) {
        adapter.progressMap.put(picUrl, 100);
        holder.eventProgress.setVisibility(View.GONE);
        adapter.imageLoader.a(holder.eventImage, null, false, false);
    }
}
