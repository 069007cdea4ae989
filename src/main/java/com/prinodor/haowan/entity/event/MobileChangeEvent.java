package com.prinodor.haowan.entity.event;

/**
 * 成功修改了绑定的手机号
 *
 */
public class MobileChangeEvent {
}
