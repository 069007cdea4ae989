/*
 * Carries the replacement title text as its only field.
 */
package com.prinodor.haowan.entity.event;

/**
 * 刷新标题的通知
 *
 */
public class RefreshTitleEvent {
    public String title;
}
