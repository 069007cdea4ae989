/*
 * Cover image link plus its aspect ratio, kept as text.
 */
package com.prinodor.haowan.entity;

public class Cover extends BaseVo {
	private static final long serialVersionUID = -2984698783239467814L;
	
	public String pic;
	public String ratio;

}
