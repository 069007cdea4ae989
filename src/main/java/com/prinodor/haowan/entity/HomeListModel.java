/*
 * One page of home-feed items, with paging flag and parameters; items starts empty.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeListModel extends BaseVo {
	public boolean is_more;
	public HashMap<String, String> more_params;
	public List<ItemHome> items = new ArrayList<ItemHome>();

}
