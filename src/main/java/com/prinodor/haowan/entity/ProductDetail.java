/*
 * Holds the full detail of one product: prices, location, purchase rules and button state, plus
 * nested records for a single ticket, multi-spec SKUs, comments, travel notes, seller, sharing,
 * packages, service support and recommendations. Tickets pairs sku_group, the spec groups whose
 * SkuItem entries each carry a Sku, with sku_list, the flat list of SKUs. Several nested objects
 * are transient, so Java serialization of a detail drops them but keeps the scalar fields, ticket,
 * tickets and package_infos. Members tagged @Ignore are left out by the db layer.
 */
package com.prinodor.haowan.entity;

import com.base.core.db.annotation.Ignore;
import com.base.core.db.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductDetail extends BaseVo {

	private static final long serialVersionUID = 1L;

	/**
	 * Values for join_status: 0 normal, 1 apply, 2 sell, 3 calendar.
	 */
	public static final int JOIN_STATUS_NORMAL = 0;
	public static final int JOIN_STATUS_APLY = 1;
	public static final int JOIN_STATUS_SELL = 2;
	public static final int JOIN_STATUS_CALENDAR = 3;

	public String id;
	public int is_need_identity;// 是否需要实名
	public int is_virtual;
	public int is_favorite;
	public int sale_num;
	public String sale_num_str;
	public double origin_price;
	public double sale_price;
	public double shipping_fee;
	public Ticket ticket;
	public Tickets tickets;
	/**
	 * images is transient, like merchant_info, mom_comments, tour_note, share, recommend_items and
	 * service_support, so all of these are null after a serialized detail is restored.
	 */
	public transient List<String> images;
	public String content_view;
	public String item_remark;
	public String recommend_view;
	public String buy_notice_view;
	public String name;
	public String thumb;
	public int is_show_price;
	public double lat;
	public double lng;
	public String age_range_desc;
	public String address;
	public String distance;
	public String limit_buy_str;
	public transient Seller merchant_info;
	public int comments_count;
	public float comments_score;
	public transient MomComments mom_comments;
	public transient TourNote tour_note;
	public String service_phone;

	public transient Share share;

	public int is_app_recommend;
	public String app_recommend_txt;

	public String button_status_text;

	public int join_status;
	public int status;
	public String apply_url;//申请试吃链接
	/**
	 * package_infos is not transient, so it survives serialization together with ticket and
	 * tickets.
	 */
	public List<PackageInfo> package_infos;

	public int is_show_button;

	public transient List<Recommend> recommend_items;

	public String rebate_info;

	public transient List<ServiceSupport> service_support;

	/**
	 * Ticket has the same price, rebate and st_id_1 to st_id_4 fields as Sku, but no status field.
	 */
	public static class Ticket extends BaseVo {
		public String id;
		public String name;
		public double origin_price;
		public double sale_price;
		public String rebate_coin;
		public String comment_rebate_price;
		public String item_id;

		public String st_id_1;
		public String st_id_2;
		public String st_id_3;
		public String st_id_4;

		/**
		 * 显示时不保存sql 只做为list选中标记
		 */
		public @Ignore
		int selectNum;

		public int stock_num;
	}

	public static class Tickets extends BaseVo {//多规格
		public List<SkuGroup> sku_group;

		public List<Sku> sku_list;

		@Table(name = "SkuTable")
		public static class Sku extends BaseVo {
			public @Ignore static final String FIELD_STATUS = "status";
			public @Ignore static final String FIELD_COMMENT_REBATE_PRICE = "comment_rebate_price";
			public @Ignore static final int STATUS_DEFAULT = 1;
			public @Ignore static final int STATUS_DOWN = 0;

			public String id;
			public String item_id;
			public String name;
			public double origin_price;
			public double sale_price;
			public String rebate_coin;
			public String comment_rebate_price;

			public String st_id_1;
			public String st_id_2;
			public String st_id_3;
			public String st_id_4;
			/**
			 * A new Sku starts as STATUS_DEFAULT, which is 1, until status is set. The only other
			 * status defined is STATUS_DOWN, which is 0.
			 */
			public int status = STATUS_DEFAULT;
			public int stock_num;
			public @Ignore
			String tname;
			public @Ignore
			int selectNum;
		}

		public static class SkuGroup extends BaseVo {
			public String g_id;
			public String g_name;
			public int is_choosable;
			public List<SkuItem> list;

			public static class SkuItem extends BaseVo {
				private static final long serialVersionUID = 3335636221521243817L;
				public String id;
				public String key;
				public String name;
				public Sku sku;
				public @Ignore boolean hide;
			}
		}

	}

	public static class TourNote extends BaseVo {
		public String title;
		public ArrayList<Comment> items;
		public String total_count;
	}

	public static class MomComments extends BaseVo {
		public String title;
		public String comments_count;
		public String comments_score;
		public ArrayList<Comment> items;
		public boolean is_more;
		/**
		 * is_more and more_params have the same shape as the paging fields on SearchResult.
		 */
		public HashMap<String, String> more_params;
	}

	public static class Seller extends BaseVo {
		public String id;
		public String name;
	}

	public static class PackageInfo extends BaseVo {

		public String id;
		public String name;
		public String price_str;
		public String rebate_str;
		public String button_title;
		public int button_status;
		public String price_template;

	}

	public static class ServiceSupport extends BaseVo {
		public String name;
		public String desc;
	}

	public static class Recommend extends BaseVo {
		public String id;
		public String name;
		public String cover;
		public String link;

	}
}
