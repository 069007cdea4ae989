/*
 * Pairs an order with the action taken on it. The action stays -1 unless it is set to one of the
 * constants 0–3.
 */
package com.prinodor.haowan.entity.event;

import com.prinodor.haowan.entity.OrderItem;

/**
 * 刷新订单的通知
 *
 */
public class RefreshOrderEvent {
    //付款，回复，取消，收货
    public int action=-1;
    public static final int ACTION_PAY=0;
    public static final int ACTION_REPLY=1;
    public static final int ACTION_CANCEL=2;
    public static final int ACTION_RECIEVE=3;
    public OrderItem orderItem;
}
