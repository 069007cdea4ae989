/*
 * Full order view built on OrderItem, adding receiver, contact, address, score, close countdown,
 * applied coupon, creation and session time, and the goods bought. Each OrderProduct holds its
 * tickets, and each Ticket can label a status code.
 */
package com.prinodor.haowan.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetail extends OrderItem {
	private static final long serialVersionUID = 1L;
	public String receiver;
	public String item_id;
	public String customer_phone;
	public String delivery_address;
	public double score;
	/**
	 * Seconds left before an unpaid order is closed.
	 */
	public long left_time;//未支付多少秒自动关闭订单
	public CouponResponse.Coupon coupon_info;//使用coupon的信息
	public String create_time;
	public String ticket_date;//场次 时间
	public int has_use;
	/**
	 * Each entry is one product line with its own ticket_list.
	 */
	public ArrayList<OrderProduct> order_goods;



	public static class OrderProduct implements Serializable {

		private static final long serialVersionUID = 1L;
		public String item_id;
		public String item_name;
		public double price;
		public String tid;
		public int num;


		public ArrayList<Ticket> ticket_list;

        public static class Ticket implements Serializable {
            private static final long serialVersionUID = 1L;
            public String serial;
            public String img_url;
            public int status;

            /**
             * Ticket status codes passed to getTicketStatusText.
             */
            public static final int STATUS_UN_CHECK = 0;
            public static final int STATUS_CHECKED = 1;
            public static final int STATUS_CANCEL = 2;



            /**
             * Labels the status passed as the argument, not this ticket's status field, e.g. 1
             * gives "已验证"; any value other than 0, 1 or 2 returns null.
             */
            public String getTicketStatusText(int status){
                String txt = null;
                switch (status){
                    case STATUS_UN_CHECK:
                        txt = "未验证";
                        break;
                    case STATUS_CHECKED:
                        txt = "已验证";
                        break;
                    case STATUS_CANCEL:
                        txt = "退款";
                        break;
                }
                return txt;
            }

        }
	}


}
