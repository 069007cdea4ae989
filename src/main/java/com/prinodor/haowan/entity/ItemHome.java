package com.prinodor.haowan.entity;

public class ItemHome extends BaseVo {
	
   public String cat_title;//分类名称
	public String id;//商品id
	public String title;//商品标题
	public Cover cover;
	public String likes;//收藏数
	public String district;//城市名称
	public String tip;//商品类型
	public String cover_desc;//商品描述
	public int type;
	public String cover_title;//封面标题
	public String cover_subtitle;//封面副标题
	public String cover_flag;//封面标签
	public String link;//封面下的导航
	public String dist;//距离
	

	public int flag;
	public boolean has_nav;
	public boolean is_likes;

}
