/*
 * One page of favorited products, with paging flag and parameters.
 */
package com.prinodor.haowan.entity;

import java.util.List;
import java.util.Map;

public class FavoriteVO extends BaseVo {

	private static final long serialVersionUID = -619794435455211336L;

	public boolean is_more;

	public Map<String, String> more_params;

	public List<Product> items;

}
