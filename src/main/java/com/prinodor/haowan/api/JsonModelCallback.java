/*
 * Response callback preset to parse replies into JsonModel by setting entityClass.
 */
package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.JsonModel;

/**
 * 使用JsonModel来接收响应数据的回调
 */
public class JsonModelCallback extends ResponseCallback<JsonModel> {

    public JsonModelCallback() {
        entityClass = JsonModel.class;
    }
}
