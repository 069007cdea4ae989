package com.prinodor.haowan.entity;

/**
 * Title, description, url and thumbnail of shareable content.
 */
public class Share extends BaseVo {

	private static final long serialVersionUID = 1L;
	public String title;
	public String desc;
	public String url;
	public String thumb;

}
