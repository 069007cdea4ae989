/*
 * Data holder for one menu entry: numeric id, icon resource id, label text, a free mark string, a
 * selected flag and the click listener to run. It is mutable through plain getters and setters,
 * and the constructors only set id and text.
 */
package com.prinodor.haowan.entity;

import android.view.View;

public class BaseMenuItem extends BaseVo {
	private int id;
	private int iconId;
	private String text;
    private String mark;
	/**
	 * Starts unselected; only setSelect changes it.
	 */
	private boolean isSelect = false;
	/**
	 * Whoever builds the item supplies the listener; getOnClickListener returns null until
	 * setOnClickListener is called.
	 */
	private View.OnClickListener onClickListener;
	
	public BaseMenuItem() {
	}
	
	/**
	 * Fields not passed here keep their defaults: iconId 0, mark and listener null.
	 */
	public BaseMenuItem(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public BaseMenuItem(String text) {
		this.text = text;
	}

	public int getIconId() {
		return iconId;
	}

	public int getId() {
		return id;
	}

    public String getMark() {
        return mark;
    }

    public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public String getText() {
		return text;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMark(String mark) {
        this.mark = mark;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setText(String text) {
		this.text = text;
	}

}
