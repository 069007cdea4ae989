/*
 * Plain category record with id, type, title and icon.
 */
package com.prinodor.haowan.entity;

public class Category extends BaseVo {
	public int _id;
	public int type;
	public String title;
	public String icon;

}
