package com.prinodor.haowan.api;

import com.lib.core.net.http.RequestManager;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.util.RequestParamsBuilder;

public class BaseRequester
{
	protected RequestManager requestManager;
	protected RequestParamsBuilder cacheManager;

	public BaseRequester() {
		requestManager = new RequestManager(BaseApp.getInstance());
		cacheManager = new RequestParamsBuilder(BaseApp.getInstance());
	}

	protected String getBaseUrl() {
		return BaseApp.getInstance().baseUrl;
	}

	public void send(){
		requestManager.send( this );
	}
}
