package com.prinodor.haowan.entity;

public class ConsultItem extends BaseVo {
	/**
	 * 商品咨询
	 * */
	
	public String ask_user_id;//提问者 id
	public String ask_user_name;//提问者名称
	public String ask_user_avatar;//提问者头像
	public String ask_time;//提问时间
	public String reply_user_id;//回复者 id
	public String reply_user_name;//回复者名称
	public String reply_user_avatar;//回复者头像
	public String reply_time;//回复时间
	public String ask_content;//提问内容
	public String reply_content;//回复内容
	public String item_id;//商品id
	public String item_name;//商品名称
  

}
