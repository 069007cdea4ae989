package com.prinodor.haowan.entity;

import java.util.ArrayList;

/**
 * Merchant profile holding location, contact details, score and status, its tags, and lists of its
 * products and comments with their separate count fields.
 */
public class SellerDetail extends BaseVo {

	public static class Tag extends BaseVo {
		public String name;
		public String tag_id;
	}

	public String id;
	public String name;
	public double lat;
	public double lng;
	public String cover;
	public String address;
	public String telephone;
	public String desc;
	public float score;
	public int status;
	public ArrayList<Tag> tags;
	public boolean is_favorite;
	public int item_count;
	public ArrayList<Product> item_list;
	public int comment_count;
	public ArrayList<Comment> comment_list;

	public ArrayList<String> circum_facility;
}
