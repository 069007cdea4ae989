/*
 * Turns a raw response string into typed callbacks by parsing the BaseResponse envelope. Success
 * codes go to onSuccess or onSuccessList, with data converted to the entity class. Session, login
 * and config codes get their own handling, and everything else goes to onError, which shows a
 * toast. Subclasses override the hooks and the two toast switches to change what the user sees.
 */
package com.prinodor.haowan.api;

import com.alibaba.fastjson.JSON;
import com.android.volley.NoConnectionError;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.entity.BaseResponse;
import com.prinodor.haowan.entity.event.GoToLoginEvent;
import com.prinodor.haowan.util.TemplateLog;
import com.prinodor.haowan.util.UiUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

/**
 * 处理返回结果
 */
public class ResponseCallback<T> extends ProgressListener {


    public boolean success;

    /**
     * Set by the constructor from the generic superclass. It stays null for direct instances and
     * for subclasses that extend the raw type, since only a subclass naming T, such as
     * ResponseCallback<User>, exposes it through reflection.
     */
    protected Class<T> entityClass;

    public ResponseCallback() {
        try {
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof ParameterizedType) {
                entityClass = (Class<T>) ((ParameterizedType) superClass).getActualTypeArguments()[0];
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onProgress(long count, long current) {
        super.onProgress(count, current);
    }

    public void showResponseMessage(BaseResponse response) {
        if (shouldShowMessage()) {
            UiUtil.showToast(BaseApp.getInstance(), response.msg);
        }
    }

    public void onError(Exception e) {
        super.onError(e);
        TemplateLog.debug("bacy", e.toString());
        if (shouldShowToast()) {
            if (e instanceof ApiException) {
                UiUtil.showToast(BaseApp.getInstance(), ((ApiException) e).message);
            } else if (e instanceof NoConnectionError) {
                UiUtil.showToastResId(BaseApp.getInstance(), R.string.no_network);
            } else {
                // Errors that are neither API errors nor a missing connection show one message
                // picked at random from the notice_server_error array.
                String[] notices = BaseApp.getInstance().getResources().getStringArray(R.array.notice_server_error);
                UiUtil.showToast(BaseApp.getInstance(), notices[new Random().nextInt(notices.length)]);
            }
        }
    }


    public void onSuccess(T t) {
        success = true;
    }


    public void onSuccessList(List<T> l) {
        success = true;
    }

    @Override
    public void onResponse(String response) {
        super.onResponse(response);
        TemplateLog.debug("bacy", response);
        try {
            BaseResponse br = JSON.parseObject(response, BaseResponse.class);
            // Codes 0 and 1200 both count as success. 1200 also carries a new session, which is
            // saved after the success callback and the message toast.
            if (br.code == 0 || br.code == 1200) {
                if (br.data instanceof JSONObject) {
                    onSuccess(JSON.parseObject(br.data.toString(), entityClass));
                } else if (br.data instanceof JSONArray) {
                    onSuccessList(JSON.parseArray(br.data.toString(), entityClass));
                } else {
                    // Data that is neither an object nor an array, such as a string, a number or
                    // null, is cast unchecked to T.
                    onSuccess((T) br.data);
                }
                showResponseMessage(br);
                if (br.code == 1200) {
                    UserApi.getInstance().saveSession(br.session);
                }
            } else if (br.code == 1403) {
                onLoginRequired(br);
                UserApi.getInstance().clearLoginState();
                EventBus.getInstance().post(new GoToLoginEvent());
            } else if (br.code == 5403) {
                // 5403 only applies the returned configuration; the listener gets no success or
                // error call.
                AppConfigManager.getInstance().applyConf(br.conf);
            } else {
                onError(new ApiException(br.code, br.msg));
            }
        } catch (JSONException e) {
            // Malformed JSON takes the same onError path, so the user sees the random server-error
            // notice.
            onError(e);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    public void onLoginRequired(BaseResponse response) {

    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    /**
     * 默认是 true
     *
     * @return
     */
    public boolean shouldShowToast() {
        return true;
    }

    /**
     * 默认使用{@link ResponseCallback#shouldShowToast()}
     *
     * @return
     */
    public boolean shouldShowMessage() {
        return shouldShowToast();
    }
}
