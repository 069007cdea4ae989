package com.prinodor.haowan.api;

import com.prinodor.haowan.entity.JsonModel;

import java.lang.reflect.ParameterizedType;

/**
 * 使用JsonModel来接收响应数据的回调
 */
public class JsonModelCallback extends ResponseCallback<JsonModel> {

    @SuppressWarnings("unchecked")
    public JsonModelCallback() {
        ParameterizedType pt = (ParameterizedType) getClass()
                .getSuperclass().getGenericSuperclass();
        entityClass = (Class<JsonModel>) pt.getActualTypeArguments()[0];
    }
}
