/*
 * Carries the product_id of the followed product whose information should be refreshed.
 */
package com.prinodor.haowan.entity.event;

/**
 * 刷新关注的产品信息
 *
 */
public class RefreshFavoriteEvent {
    public String product_id;
}
