/*
 * Summary of one order: name, id, description, price, status, payment and ticket fields, plus the
 * operate and extra_operate blocks. The constants from 1 to 13 are the values of status. Operate
 * holds codes for a left and a right action, and turns each into a button label.
 */
package com.prinodor.haowan.entity;

import java.io.Serializable;

public class OrderItem extends BaseVo {
	/**
	 * 单个订单信息
	 */
    public static final int  WAIT_TO_PAY = 1;
    public static final int WAIT_TO_SND = 2;//待发货
    public static final int HAVE_SENDED = 3;//已发货
    public static final int CANCELLED = 4;//已取消
    public static final int DEAL_DONE = 5;//交易成功

    public static final int TO_REFUND = 6;//去退款
    public static final int REFUNDING = 7;//退款中
    public static final int REFUND_FAIL = 8;//退款失败
    public static final int REFUND_DONE = 9;//退款完成
    public static final int SIGNED_DONE = 10;//用户和商家都已签收
    public static final int SIGNED_FAIL = 11;//商家已签收，用户未签收
    public static final int HAS_PAY = 12;//已支付
    public static final int REFUND_PART_DONE = 13;//订单部分退款
	private static final long serialVersionUID = 1L;
	public String item_name;
	public String order_id;
	public String order_desc;//订单描述
	public double total_price;//订单总价
	public String status_text;
	/**
	 * Holds one of the order constants above.
	 */
	public int status;
	public double shipping_fee;
	public String item_time;
	public int pay_status;
	public String ticket_date;
	public int is_virtual;
	public boolean is_need_images;//是否需要上传证件照片
	/**
	 * Codes for the two actions offered for this order; -1 hides one.
	 */
	public Operate operate;
	/**
	 * Optional extra action: a title and a web page address.
	 */
	public ExtraOperate extra_operate;


	public static class Operate implements Serializable {
		/**
		 * 0取消订单，1去支付。2去点评， 3查看详情，4确认收货，-1隐藏
		 */
		private static final long serialVersionUID = 1L;

		public static final int EMPTY = -1;
		public static final int CANCEL = 0;
		public static final int PAY = 1;
		public static final int COMMENT = 2;
		public static final int VIEW = 3;
		public static final int RECIEVE = 4;

		public int left;
		public int right;

		/**
		 * Maps left to a label, e.g. 1 gives "去支付"; EMPTY (-1) and any unknown code give null, so
		 * a null result means no left action.
		 */
		public String getLeftOperateName() {
			String name = null;
			switch (left) {
			case CANCEL:
				name = "取消订单";
				break;
			case PAY:
				name = "去支付";
				break;
			case COMMENT:
				name = "去评论";
				break;
			case VIEW:
				name = "查看详情";
				break;
			case RECIEVE:
				name = "确认收货";
				break;

			default:
				break;
			}
			return name;
		}

		/**
		 * Same mapping as getLeftOperateName but reads right.
		 */
		public String getRightOperateName() {
			String name = null;
			switch (right) {
			case CANCEL:
				name = "取消订单";
				break;
			case PAY:
				name = "去支付";
				break;
			case COMMENT:
				name = "去评论";
				break;
			case VIEW:
				name = "查看详情";
				break;
			case RECIEVE:
				name = "确认收货";
				break;

			default:
				break;
			}
			return name;
		}

	}

	public static class ExtraOperate implements Serializable{
		public String title;
		public String webview_url;
	}

}
