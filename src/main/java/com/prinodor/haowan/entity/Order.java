/*
 * One page of orders, with paging flag and parameters; data starts empty.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Order extends BaseVo {

	private static final long serialVersionUID = 1L;

	public boolean is_more;

	public HashMap<String, String> more_params;

	public List<OrderItem> data = new ArrayList<OrderItem>();

}
