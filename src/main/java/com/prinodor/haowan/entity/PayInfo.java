/*
 * Payment instruction from the server: pay_type picks the channel, alipay_param or weixin_param
 * carries the channel data, and error with msg reports failure.
 */
package com.prinodor.haowan.entity;

public class PayInfo extends BaseVo {
	public static final int TYPE_POINT = 0;
	public static final int TYPE_ALI = 1;// 支付宝
	public static final int TYPE_WEIXIN = 2;// 微信支付
	/**
	 * Starts at 0 until the response sets it.
	 */
	public int error = 0;
	/**
	 * Compared with TYPE_POINT, TYPE_ALI or TYPE_WEIXIN.
	 */
	public int pay_type;
	public String alipay_param;
	public String msg; // pay error msg
	public String result_view_url;
	public WXPayReq weixin_param;

}
