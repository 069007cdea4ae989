/*
 * User record mapped to UserTable. It holds the sid, pkey and user_id values alongside profile
 * fields, a score and the password_exists flag.
 */
package com.prinodor.haowan.entity;

import com.base.core.db.annotation.Table;

@Table(name = "UserTable")
public class User extends BaseVo {
	private static final long serialVersionUID = 1L;

	public int id;
	public String sid;
	public String pkey;
	public String user_id;

	public String mobile;
	public String nick_name;
	public String avatar;

	public String gender;

	public String birthday;
	public String region;
	public String score;
	public boolean password_exists;

	/**
	 * Lists every field in declaration order, including sid and pkey.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", sid=" + sid + ", pkey=" + pkey + ", user_id=" + user_id + ", mobile=" + mobile
				+ ", nick_name=" + nick_name + ", avatar=" + avatar + ", gender=" + gender + ", birthday=" + birthday
				+ ", region=" + region + ", score=" + score + ", password_exists=" + password_exists + "]";
	}
}
