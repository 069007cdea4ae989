/*
 * Base for API requesters: each instance builds its own RequestManager and RequestParamsBuilder
 * from the BaseApp singleton and reads BaseApp's baseUrl.
 */
package com.prinodor.haowan.api;

import com.lib.core.net.http.RequestManager;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.util.RequestParamsBuilder;

public class BaseRequester
{
	protected RequestManager httpClient;
	protected RequestParamsBuilder extendedParams;

	public BaseRequester() {
		httpClient = new RequestManager(BaseApp.getInstance());
		extendedParams = new RequestParamsBuilder(BaseApp.getInstance());
	}

	protected String getBaseUrl() {
		return BaseApp.getInstance().baseUrl;
	}

	public void cancel(){
		httpClient.cancel( this );
	}
}
