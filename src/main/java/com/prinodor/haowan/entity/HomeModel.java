/*
 * Home screen payload: banner ads, category icons, a topic block with main and sub entries, and a
 * paged list of feed items. Lists start empty, while topic stays null until it is assigned.
 */
package com.prinodor.haowan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeModel extends BaseVo {

	private static final long serialVersionUID = -6975491332195467422L;

	public boolean is_more;
	public HashMap<String,String> more_params;
	public List<Banner> banner_ads = new ArrayList<Banner>();
    public ArrayList<Icon> icons = new ArrayList<Icon>();

	public Topic topic;
	public List<ItemHome> items = new ArrayList<ItemHome>();
	
	public static class Banner implements Serializable{
		private static final long serialVersionUID = 1L;
		public String link;
		public Cover cover;
		public boolean has_nav;
	}

	/**
	 * Implements Cloneable so clone can call super.clone without failing.
	 */
	public static class Icon implements Serializable , Cloneable {
		private static final long serialVersionUID = 1L;
		public String name;
		public int cat_id;
		public String icon;

		@Override
		public Icon clone() {
			Icon o;
			try{
				o = (Icon) super.clone();
			}catch(CloneNotSupportedException e){
				e.printStackTrace();
				o = this;
			}

			return o;
		}
	}

	public static class Topic {
		public ArrayList<Main> main = new ArrayList<Main>();
		public ArrayList<Main> sub = new ArrayList<Main>();

		public static class Main {
			public String link;
			public String pic;
			public String cover_title;
			public String cover_subtitle;
			public int has_nav;
		}
	}
}
