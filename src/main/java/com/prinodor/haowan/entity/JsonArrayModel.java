/*
 * JSON array that converts itself into a typed list.
 */
package com.prinodor.haowan.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class JsonArrayModel extends JSONArray {
	private static final long serialVersionUID = 1L;

	/**
	 * Goes through text: writes this array out with toString and parses it back as a list of
	 * clazz.
	 */
	public <T> List<T> getModel(Class<T> clazz) {
		return JSON.parseArray(this.toString(), clazz);
	}

}
