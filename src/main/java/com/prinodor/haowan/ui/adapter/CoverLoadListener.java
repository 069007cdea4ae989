package com.prinodor.haowan.ui.adapter;

import com.a.a.c.o.c_2;
import com.a.a.c.o.d_2;
import com.a.a.z;
import com.prinodor.haowan.entity.ItemHome;
import com.prinodor.haowan.ui.adapter.CoverAdapter.CoverViewHolder;

class CoverLoadListener implements d_2 {
    final CoverAdapter adapter;
    final String picUrl;
    final CoverViewHolder holder;
    final ItemHome home;
    
    CoverLoadListener(CoverAdapter adapter, String picUrl, CoverViewHolder holder, ItemHome home) {
    	this.adapter = adapter;
    	this.picUrl = picUrl;
    	this.holder = holder;
    	this.home = home;
    }
    
    @Override
    public void a(c_2 c, boolean cached) {
        if (c.b() != null) {
            adapter.progressMap.put(picUrl, 100);
            adapter.showCover(holder, home);
        }
        adapter.imageLoader.a(holder.coverImage, c, true, cached);
    }
    
    @Override
    public void a(z err) {
        adapter.progressMap.put(picUrl, 100);
        adapter.showCover(holder, home);
        adapter.imageLoader.a(holder.coverImage, null, false, false);
    }
}
