package com.prinodor.haowan.entity;

/**
 * 相册
 */
public class AlbumModel extends BaseVo {
	private static final long serialVersionUID = 1L;

	/** “所有图片” */
	public static final int TYPE_ALL = 0;

	private String name;
	private int count;
	/** 最新一张图片的路径，作封面 */
	private String recent;
	private boolean isCheck;
	private int type = 1;

	public AlbumModel(String name, int count, String recent) {
		this.name = name;
		this.count = count;
		this.recent = recent;
	}

	public AlbumModel(String name, int count, String recent, boolean isCheck, int type) {
		this(name, count, recent);
		this.isCheck = isCheck;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void increaseCount() {
		count++;
	}

	public String getRecent() {
		return recent;
	}

	public void setRecent(String recent) {
		this.recent = recent;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getType() {
		return type;
	}
}
