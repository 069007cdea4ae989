/*
 * Holds one album entry for a photo picker: its original path, thumbnail path, checked flag and a
 * type that starts as TYPE_PHOTO. Identity rests on originalPath alone. equals and hashCode ignore
 * the thumbnail, the checked flag and the type, so two entries with the same path match in lists
 * and sets even when only one is checked.
 */
package com.prinodor.haowan.entity;

/**
 * 相册中的照片
 */
public class PhotoModel extends BaseVo {
	private static final long serialVersionUID = 1L;
	/**
	 * Values for type: TYPE_CAMERA is 0 and TYPE_PHOTO is 1.
	 */
	public static final int TYPE_CAMERA = 0;
	public static final int TYPE_PHOTO = 1;

	public PhotoModel() {
	}

	public PhotoModel(String original) {
		this.originalPath = original;
	}

	public PhotoModel(String original, boolean isChecked) {
		this.originalPath = original;
		this.isChecked = isChecked;
	}

	private String originalPath;

	private String thumbPath;
	private boolean isChecked;

	/***
	 * 资源类型 1:照片 0:照相
	 */
	private int type = TYPE_PHOTO;

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String original) {
		this.originalPath = original;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public String toString() {
		return "PhotoModel [originalPath=" + originalPath + ", type=" + type + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only originalPath feeds the hash, which keeps it consistent with equals. A null path
		// gives 31 * 1 + 0 = 31.
		result = prime * result + ((originalPath == null) ? 0 : originalPath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because this uses instanceof, a subclass instance with the same path also compares
		// equal.
		if (!(obj instanceof PhotoModel)) {
			return false;
		}
		PhotoModel other = (PhotoModel) obj;
		// Two null paths are equal, and a null path never equals a non-null one.
		if (originalPath == null) {
			if (other.originalPath != null) {
				return false;
			}
		} else if (!originalPath.equals(other.originalPath)) {
			return false;
		}
		return true;
	}

}
