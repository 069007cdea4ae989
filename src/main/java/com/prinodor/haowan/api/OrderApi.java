/*
 * Builds signed order requests: each method seeds a SignRequest with extendedParams, sets a path
 * under getBaseUrl(), adds its parameters as strings and sends it through httpClient. List and
 * detail queries use getWithTag with this object as tag, other reads use plain get, and submission
 * posts with a wrapped callback that reduces the response to the order id.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.OrderCreatedForm;
import com.prinodor.haowan.entity.SignRequest;
import com.prinodor.haowan.util.TextUtil;

import java.util.HashMap;

public class OrderApi extends BaseRequester
{
	/**
	 * Cursor entries, when non-null, are merged after order_status, so a cursor key of the same
	 * name replaces it.
	 */
	public void getOrderList( int status, HashMap<String, String> cursor, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/list";
		request.params.put("order_status", "" + status );
		if( cursor != null ) {
			request.params.putAll(cursor);
		}
		this.httpClient.getWithTag( this, request, cb );
	}

	/**
	 * Posts the form's create-order parameters; SubmitOrderCallback hands responseCallback only
	 * the order_id string and logs the user in first when the response reports a new login.
	 */
	public void submitOrder( OrderCreatedForm orderData, ResponseCallback<String> responseCallback ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/submit";
		request.params.putAll(orderData.buildCreateOrderParams());
		this.httpClient.post( request, new SubmitOrderCallback(this, responseCallback) );
	}

	public void getPayUrl( String orderId, double useScore, int payType, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/AppPayUrl";
		request.params.put("order_id", orderId );
		// The score is sent as Java's double text, so 5 becomes "5.0"; getOrderCoupons instead
		// formats its price with TextUtil.formatPrice.
		request.params.put("score", String.valueOf(useScore) );
		request.params.put("pay_type", String.valueOf(payType) );
		this.httpClient.get( request, cb );
	}
	
	public void getOrderCoupons( String itemId, double totalPrice, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/user/coupon/getOrderCoupons";
		request.params.put("total_price", TextUtil.formatPrice( totalPrice ) );
		request.params.put("item_id", itemId );
		this.httpClient.get( request, cb );
	}

	public void getOrderView( String orderId, int payStatus, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/view";
		request.params.put("order_id", orderId );
		// Status ints go out as decimal text, e.g. 1 becomes "1".
		request.params.put("pay_status", "" + payStatus);
		this.httpClient.getWithTag( this, request, cb );
	}

	public void cancelOrder( String orderId, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/cancel";
		request.params.put("order_id", orderId);
		this.httpClient.get( request, cb );
	}

	public void confirmOrder( String orderId, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/confirm";
		request.params.put("order_id", orderId);
		this.httpClient.get( request, cb );
	}

	public void sendVerifyCode( String mobile, ProgressListener cb ) {
		SignRequest request = new SignRequest(this.extendedParams);
		request.url = getBaseUrl() + "/order/default/sendverifycode";
		request.params.put("mobile", mobile);
		this.httpClient.get( request, cb );
	}
}
