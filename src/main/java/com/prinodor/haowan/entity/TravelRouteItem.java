/*
 * Holds one row of the departure route list: route type, plan number, line summary, total time and
 * distances as display strings, and allStepsList, which holds the plan's steps as key-value maps.
 * The fields are public and also have getters and setters that read and write them directly, with
 * no conversion or checks.
 */
package com.prinodor.haowan.entity;

import java.util.List;
import java.util.Map;

/**
 * 出发 列表选项组件
 */
public class TravelRouteItem extends BaseVo {
	private static final long serialVersionUID = 1L;
	public int routeType;//路线类型
	public String planNum;//公交方案号 时间换乘
	public String allLines;//公交路线
	public String totalTime;
	public String totalDistance;
	public String totalWalkDistance;//公交换乘需要步行的距离
	/**
	 * Each map stands for one step, and its keys and value types are decided by the code that
	 * builds the list.
	 */
	public List<Map<String, Object>> allStepsList;// 所有的step_item
	
	public int getRouteType() {
		return routeType;
	}
	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}
	public String getAllLines() {
		return allLines;
	}
	public void setAllLines(String allLines) {
		this.allLines = allLines;
	}
	public String getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(String totalTime) {
		this.totalTime = totalTime;
	}
	public String getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}
	public String getTotalWalkDistance() {
		return totalWalkDistance;
	}
	public void setTotalWalkDistance(String totalWalkDistance) {
		this.totalWalkDistance = totalWalkDistance;
	}
	public List<Map<String, Object>> getAllStepsList() {
		return allStepsList;
	}
	/**
	 * Stores the list the caller passes, not a copy, so later changes to that list show up here.
	 */
	public void setAllStepsList(List<Map<String, Object>> allStepsList) {
		this.allStepsList = allStepsList;
	}
	public String getPlanNum() {
		return planNum;
	}
	public void setPlanNum(String planNum) {
		this.planNum = planNum;
	}
	
}
