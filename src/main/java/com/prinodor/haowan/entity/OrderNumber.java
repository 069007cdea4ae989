/*
 * Counts and scores for the user's orders, plus an invite code and URL and the content used for
 * sharing.
 */
package com.prinodor.haowan.entity;

public class OrderNumber extends BaseVo {

	public int play_count;
	public int pay_count;
	public int comment_count;
	public String score;
	public String invite_code;
	public String invite_url;
	public ShareContent share;


	/**
	 * Title, description, URL, thumbnail and code used when sharing.
	 */
	public static class ShareContent{
		public String title;
		public String desc;
		public String url;
		public String thumb;
		public String share_code;
	}
	
}
