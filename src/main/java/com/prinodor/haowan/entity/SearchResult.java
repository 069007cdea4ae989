/*
 * Search response made of a category tree, the matching Product list, and paging through is_more
 * and more_params. Inside cat, each group has a title and an _id, and its items are filter options
 * with their own params. cat, items and the nested lists start non-null, so a new instance can be
 * iterated without null checks.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResult extends BaseVo {

	public static final long serialVersionUID = -2996200346725537789L;

	public static class SearchResultCat extends BaseVo {
		public String version;
		public List<SearchResultCatItems> items = new ArrayList<SearchResult.SearchResultCat.SearchResultCatItems>();

		public static class SearchResultCatItems extends BaseVo {
			public String title;
			public int _id;
			public List<SearchResultCatItemsItems> items = new ArrayList<SearchResult.SearchResultCat.SearchResultCatItems.SearchResultCatItemsItems>();

			public static class SearchResultCatItemsItems extends BaseVo {
				public int _id;
				public String title;
				/**
				 * is_default marks which option in a group counts as the default.
				 */
				public boolean is_default;
				public Map<String, String> params;
			}
		}
	}

	public SearchResultCat cat = new SearchResultCat();
	public ArrayList<Product> items = new ArrayList<Product>();
	public boolean is_more;
	public HashMap<String, String> more_params;
}
