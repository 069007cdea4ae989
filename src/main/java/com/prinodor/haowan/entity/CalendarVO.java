/*
 * Holds a day string and a Calendar object, where Calendar is itself a JSON object keyed by an
 * outer key that maps to inner day-key to price pairs. getCalendarMap re-reads that JSON and
 * flattens it into a map from parsed Date to price, also caching each outer entry in calendarMap.
 * The dates come from concatenating the outer and inner keys and parsing them with
 * DateUtils.compactDayFormat.
 */
package com.prinodor.haowan.entity;

import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.util.DateUtils;
import com.prinodor.haowan.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CalendarVO extends BaseVo {
	private static final long serialVersionUID = -9082044796194565978L;
	
	private String today;

	private Calendar calendar;

	public Calendar getCalendar() {
		return calendar;
	}


	public String getToday() {
		return today;
	}


	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}


	public void setToday(String today) {
		this.today = today;
	}


	public static class Calendar extends JSONObject {

		private static final long serialVersionUID = 2214146555256178516L;
		
		/**
		 * Filled by getCalendarMap and never cleared, so repeated calls add to it and overwrite
		 * equal dates.
		 */
		private HashMap<Date, String> dateMap = new HashMap<Date, String>();
		/**
		 * Keeps each outer key with its raw inner map; it is filled but this class never reads it
		 * back.
		 */
		private HashMap<String, HashMap<String, String>> calendarMap = new HashMap<String, HashMap<String, String>>();
		
		/**
		 * Serializes itself to text, parses that with JsonUtil.parseMap, then for each outer key K
		 * and inner key D parses K+D as a date and stores it against the price. Any exception,
		 * such as a non-map value or an unparsable date, is printed and ends the loop; the entries
		 * added before it remain in the returned map.
		 */
		public HashMap<Date, String> getCalendarMap() {
			String data = toJSONString();
			if (data != null) {
				try {
					Map<String, Object> map = JsonUtil.parseMap(data);
					if (map != null) {
						for (Map.Entry<String, Object> entrys : map.entrySet()) {
							final String entryKey = entrys.getKey();
							@SuppressWarnings("unchecked")
							HashMap<String, String> entryValue = (HashMap<String, String>) entrys
									.getValue();
							Set<Map.Entry<String, String>> priceMap = entryValue
									.entrySet();
							for (Map.Entry<String, String> priceEntry : priceMap) {
								String dayKey = priceEntry.getKey();
								String price = priceEntry.getValue();
								String dayStr = entryKey + dayKey;
								Date date = DateUtils.parseDateWithFormat(
										DateUtils.compactDayFormat, dayStr);
								dateMap.put(date, price);
							}
							calendarMap.put(entryKey, entryValue);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return dateMap;
		}
		
	}

}
