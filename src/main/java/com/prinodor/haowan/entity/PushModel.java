package com.prinodor.haowan.entity;

/**
 * Push message payload that carries one link, which toString prints.
 */
public class PushModel extends BaseVo {
	public String link;

	@Override
	public String toString() {
		return "PushModel [link=" + link + "]";
	}
}
