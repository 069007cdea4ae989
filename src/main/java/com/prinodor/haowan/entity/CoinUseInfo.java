/*
 * Carries a user's point balance, a next-page flag with its parameters, and a list of point-usage
 * records whose values are all kept as strings.
 */
package com.prinodor.haowan.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoinUseInfo extends BaseVo {
	
	public double score;//用户当前积分数
	public boolean is_more;//请求是否下一页内容
	public HashMap<String,String> more_params;
	/**
	 * Starts as an empty list, so it is not null before being filled.
	 */
	public List<History> history = new ArrayList<History>();
	
	public static class History implements Serializable {
		public String order_id;//订单号
		public String score_diff;//积分变化值
		public String usage_type;
		public String usage_time;//积分使用时期
		public String item_name;//使用产品名称
	}
	
}
