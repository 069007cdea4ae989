/*
 * JSON object that converts itself into a typed model.
 */
package com.prinodor.haowan.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonModel extends JSONObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Round-trips through text: toString output is parsed by JSON.parseObject into a new clazz
	 * instance.
	 */
	public <T> T getModel(Class<T> clazz) {
		return JSON.parseObject(this.toString(), clazz);
	}

}
