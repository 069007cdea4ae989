/*
 * Turns a JSON payload into a price calendar. The constructor parses "today" as yyyyMMdd and hands
 * the "calendar" string to initCalendar. initCalendar reads it as a nested map of outer key to day
 * key to price. It files each price in dateMap under the Date formed from both keys, and keeps
 * each inner map in calendarMap under its outer key.
 */
package com.prinodor.haowan.entity;

import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.util.DateUtils;
import com.prinodor.haowan.util.JsonUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class O2OCalendarVO extends BaseVo {
	private static final long serialVersionUID = 3106824293513371430L;
	public Date todayDate;
	public HashMap<Date, String> dateMap = new HashMap<Date, String>();
	public HashMap<String, HashMap<String, String>> calendarMap = new HashMap<String, HashMap<String, String>>();

	public O2OCalendarVO() {
		super();

	}

	/**
	 * With null data, todayDate stays null and both maps stay empty.
	 */
	public O2OCalendarVO(JSONObject data) {
		super();
		if (data != null) {
			todayDate = DateUtils.parseDateWithPattern("yyyyMMdd",
					data.getString("today"));
			initCalendar(data.getString("calendar"));
		}
	}
	 
	/**
	 * Builds a date-ordered TreeMap. An empty input map makes firstKey throw
	 * NoSuchElementException.
	 */
	private SortedMap<Date, Object> mapSortByKey(HashMap<Date, Integer> map) {
		SortedMap<Date, Object> sortMap = new TreeMap<Date, Object>();
		Object[] key = map.keySet().toArray();
		Arrays.sort(key);
		for (int i = 0; i < key.length; i++) {
			sortMap.put((Date) key[i], map.get(key[i]));
		}
		return sortMap.tailMap(sortMap.firstKey());
	}

	public HashMap<Date, String> initCalendar(String data) {
		if (data != null) {
			// Entries stored before an exception remain in both maps.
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
							// Keys that combine to an equal Date overwrite each other, and the
							// later entry wins.
							dateMap.put(date, price);
						}
						calendarMap.put(entryKey, entryValue);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns the dateMap field itself, so repeated calls add to one shared map.
		return dateMap;
	}

}
