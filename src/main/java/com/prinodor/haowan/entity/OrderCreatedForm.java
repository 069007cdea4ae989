/*
 * Form data for placing an order: contact details, item id, optional coupon and session ids, the
 * chosen tickets and a verification code. buildCreateOrderParams flattens it into the string map
 * sent to create the order, with the ticket list encoded as JSON.
 */
package com.prinodor.haowan.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderCreatedForm extends BaseVo {

	/**
	 * Status codes for moblieStatus, from 0 to 3.
	 */
	public static final int STATUS_AUTHED = 0;
	public static final int STATUS_AUTHING = 1;
	public static final int STATUS_UN_AUTH = 2;
	public static final int STATUS_AUTH_FAILED = 3;

	public String consignee;
	public String mobile;
	public String address;
	public String certificate;

	public String productId;
	public String user_coupon_id;
	public String ticket_calendar_id; //场次
	public ArrayList<Ticket> tickets;

	/**
	 * One chosen ticket; only tid, num, price and name go into the JSON sent to the server.
	 */
	public static class Ticket implements Serializable {
		private static final long serialVersionUID = -5825823840779943583L;

		public String tid;
		public int num;
		public double price;
		public String name; //票商品名称


		//transient 字段
		@JSONField(serialize = false)
		public int stock;
		/**
		 * Fields marked serialize = false are left out by fastjson, so date, price text and
		 * session id stay local to the client.
		 */
		@JSONField(serialize = false)
		public String date;//时间字符串
		@JSONField(serialize = false)
		public String order_price_str;
		@JSONField(serialize = false)
		public String p_ticket_calendar_id;//场次
	}

	public int moblieStatus;

	public String vcode;

	/**
	 * Always puts consignee, mobile, address, certificate, item_id and vcode, even when they are
	 * null. ticket_info is added only when tickets is non-null, and the coupon and session ids
	 * only when non-empty according to TextUtils.isEmpty.
	 */
	public HashMap<String, String> buildCreateOrderParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("consignee", consignee);
		map.put("mobile", mobile);
		map.put("address", address);
		map.put("certificate", certificate);

		if (tickets != null) {
			String ticketJson = JSON.toJSONString(tickets);
			map.put("ticket_info", ticketJson);
		}
		map.put("item_id", productId);
		map.put("vcode", vcode);
        if (!TextUtils.isEmpty(user_coupon_id)) {
            map.put("user_coupon_id", user_coupon_id);
        }
        if (!TextUtils.isEmpty(ticket_calendar_id)) {
            map.put("ticket_calendar_id", ticket_calendar_id);
        }
		return map;
	}
}
