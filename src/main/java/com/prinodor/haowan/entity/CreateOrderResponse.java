/*
 * Result of creating an order: the new order id, a new_login flag and the user record.
 */
package com.prinodor.haowan.entity;

public class CreateOrderResponse extends BaseVo {
	public String order_id;
	public boolean new_login;
	public User user;
}
