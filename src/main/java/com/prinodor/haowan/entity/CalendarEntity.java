/*
 * Holds a list of months, the current day string and per-date calendar entries with price, stock
 * and status.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarEntity extends BaseVo {

	private static final long serialVersionUID = -9082044796194565978L;

	public ArrayList<String> monthList;
	
	public String today;
	/**
	 * Two-level map, starting empty rather than null; inner values are CalendarData records.
	 */
	public HashMap<String,HashMap<String,CalendarData>> calendars = new HashMap<String,HashMap<String,CalendarData>>();
	
	public static class CalendarData extends BaseVo{
		public String date;
		public String id;
		public String price;
		public String title;
		public int stock;
		public int status;
		public String order_price_str;
	}
}
