/*
 * One page of the user's coupons, with paging flag and parameters. Coupon carries id, name,
 * threshold and rebate amounts and validity times.
 */
package com.prinodor.haowan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponResponse extends BaseVo {
	public boolean is_more;
	public HashMap<String, String> more_params;

	/**
	 * Starts empty so callers can iterate before data is set.
	 */
	public List<Coupon> data = new ArrayList<Coupon>();

	/**
	 * Implements Serializable directly instead of extending BaseVo; OrderDetail reuses it for the
	 * coupon applied to an order.
	 */
	public static class Coupon implements Serializable {

		private static final long serialVersionUID = 1L;
		public String coupon_id;// 优惠券 id
		public String name;
		public String user_coupon_id;// 用户优惠券 id
		public double limit_price;// 优惠券门槛价格
		public double rebate_price;// 优惠券抵扣价格
		public String start_time;// 生效时间
		public String end_time;// 失效时间
		public String coupon_sn;// 优惠券券号
		public String bind_time;// 绑定时间
		public String used_time;// 使用时间
	}

}
