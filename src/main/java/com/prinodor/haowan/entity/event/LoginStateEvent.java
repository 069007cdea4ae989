/*
 * Carries one boolean, isLogin, as the payload for a login-state change.
 */
package com.prinodor.haowan.entity.event;

/**
 * 切换登录状态的消息
 */
public class LoginStateEvent {
    public boolean isLogin;
}
