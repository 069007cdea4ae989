/*
 * Holds a numeric result code and a payment type for one payment outcome.
 */
package com.prinodor.haowan.entity.event;

/**
 * 支付结果消息
 *
 */
public class PayReultEvent {
    public int code;
    public int pay_type;

}
