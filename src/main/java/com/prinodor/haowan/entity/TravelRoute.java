/*
 * Route from a start point to an end address, with coordinates kept as strings, plus a route
 * summary and simplified steps.
 */
package com.prinodor.haowan.entity;

import java.util.ArrayList;
import java.util.List;

/****
 * 路线信息
 */
public class TravelRoute extends BaseVo {
	public String event_id;
	public String start_lat;
	public String start_lng;
	public String end_address;
	public String end_lat;// 终点纬度
	public String end_lng;// 终点经度
	public String route_type; // 路线类型

	public RouteInfo route_data; //路线信息

	public TravelRoute() {
		// route_data has no initializer, so every new TravelRoute gets an empty RouteInfo whose
		// steps list also starts empty.
		if (route_data == null) {
			route_data = new RouteInfo();
		}
	}

	public static class RouteInfo extends BaseVo {
		public String name;
		public String detail;
		public List<RouteStep> steps = new ArrayList<RouteStep>();

		public static class RouteStep { //以简化显示子线路，如换乘等
			public String type;
			public String description;
		}
	}
}
