package com.prinodor.haowan.entity.event;

/**
 * 刷新产品的通知
 *
 */
public class RefreshProductEvent {
}
