package com.prinodor.haowan.entity.event;

/**
 * 通知activity跳转到登录界面
 *
 */
public class GoToLoginEvent {
}
