/*
 * Common response envelope: status code, message, an untyped data payload, plus shared conf and
 * session blocks.
 */
package com.prinodor.haowan.entity;

public class BaseResponse extends BaseVo {
	public int code;
	public String msg;
	/**
	 * Declared as Object, so callers must convert it to the expected type themselves.
	 */
	public Object data;
	public Conf conf;//在这保存公共参数，目前只有ssl_public_key
	public Session session;
	
	public static class Conf {
		public String ssl_public_key;
	}
	
	public static class Session {
		public String pkey;
		public String sid;
	}
	
	
	
}
