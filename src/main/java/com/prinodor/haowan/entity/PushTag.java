package com.prinodor.haowan.entity;

/**
 * Push tag record whose only field is an alias string.
 */
public class PushTag extends BaseVo {
	public String alias;
}
