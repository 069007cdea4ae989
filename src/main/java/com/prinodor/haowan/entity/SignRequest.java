/*
 * An HTTP request that passes its parameters through a RequestParamsBuilder before the full URL is
 * built and whenever they are read.
 */
package com.prinodor.haowan.entity;

import com.base.core.http.HttpRequest;
import com.prinodor.haowan.util.RequestParamsBuilder;

import java.util.Map;

public class SignRequest extends HttpRequest {

	RequestParamsBuilder mParamsEngine;
	
	public SignRequest(RequestParamsBuilder engine) {
		mParamsEngine = engine;
	}
	
	@Override
	public String getFullUrl() {
		mParamsEngine.extractUrlParams(this);
		// The built map replaces params, so the superclass URL uses it.
		params = mParamsEngine.buildRequestParams(params);
		return super.getFullUrl();
	}
	
	@Override
	public Map<String, String> getParams(){
		return mParamsEngine.buildRequestParams(params);
	}
	
}
