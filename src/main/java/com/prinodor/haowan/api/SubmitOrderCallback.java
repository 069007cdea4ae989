/*
 * Adapts the create-order response for the caller: start, error and finish are forwarded as they
 * are, while success first logs in a returned user when new_login is set and then passes on only
 * order_id.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.CreateOrderResponse;

class SubmitOrderCallback extends ResponseCallback<CreateOrderResponse>
{
	final OrderApi    owner;
	final ResponseCallback callback;

	SubmitOrderCallback(OrderApi orderApi, ResponseCallback responseCallback) {
		this.owner = orderApi;
		this.callback = responseCallback;
	}
	@Override
	public void onStart() {
		super.onStart();
		callback.onStart();
	}
	@Override
	public void onSuccess( CreateOrderResponse response ) {
		super.onSuccess( response );
		// Both conditions are needed; new_login with a null user skips the login step.
		if( response.new_login && response.user != null ) {
			UserApi.getInstance().onLoginSuccess( response.user );
		}
		callback.onSuccess( response.order_id );
	}
	@Override
	public void onError( Exception e ) {
		super.onError( e );
		callback.onError( e );
	}
	@Override
	public void onFinish() {
		super.onFinish();
		callback.onFinish();
	}
}
