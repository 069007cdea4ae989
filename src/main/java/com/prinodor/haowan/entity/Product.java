/*
 * Product record used by SearchResult.items and SellerDetail.item_list, with public fields named
 * like snake_case keys.
 */
package com.prinodor.haowan.entity;

/**
 * 商品
 */
public class Product extends BaseVo {
	public String id;
	public String merchant_id;
	public String flag;
	public String flag_desc;
	public double lat;
	public double lng;
	public String name;
	public String sub_title;
	/*图片地址*/
	public String thumb;
	public String age_range_desc;
	public String distance;
	public String sale_num_desc;
	public String total_sale_num;
	public String remain_num;
	/**
	 * sale_price and origin_price are doubles, while rebate_price and the sale counts are kept as
	 * strings.
	 */
	public double sale_price;
	public String rebate_price;
	public double origin_price;
	public String act_time;
	public String discount_desc;
	public String item_status_desc;
	public String address;
	public int is_show_price;
	public String status;
	public String fake_sale_num;
	public boolean is_favorited;
	public String district;
	public String sale_num;
}
