/*
 * Holds the logged-in user for the whole app and builds the account requests. A single lazily
 * created instance keeps the current User in memory, backed by a UserDao record that is updated
 * when present and inserted when absent; userLoaded says whether the memory copy already reflects
 * the store. Password change results pass through PasswordChangeCallback into onLoginSuccess, and
 * ResponseCallback calls saveSession and clearLoginState as server codes demand. Login changes are
 * announced through LoginStateEvent on the EventBus.
 */
package com.prinodor.haowan.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.db.UserDao;
import com.prinodor.haowan.entity.BaseResponse;
import com.prinodor.haowan.entity.JsonModel;
import com.prinodor.haowan.entity.SignRequest;
import com.prinodor.haowan.entity.User;
import com.prinodor.haowan.entity.event.LoginStateEvent;
import com.prinodor.haowan.util.PreferenceStore;
import com.prinodor.haowan.util.PushHelper;
import com.prinodor.haowan.util.TextUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相关api
 */
public class UserApi extends BaseRequester {

    private UserApi() {

    }

    private static UserApi instance;

    /**
     * Stays false until a save, a session update or a clear sets user; while it is false, getUser
     * rereads the store on every call.
     */
    private boolean userLoaded;

    /**
     * synchronized so two threads cannot both see null and create separate instances; the static
     * instance then lasts for the life of the process.
     */
    public static synchronized UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * Package-private so the callbacks in this package can read and change it directly; it may be
     * null until getUser or a save runs.
     */
    User user;

    /**
     * The query result only decides between insert and update. The field is then replaced by the
     * argument, so the memory copy is the passed object itself.
     */
    final void saveUser(User user) {
        UserDao store = new UserDao();
        this.user = store.query();
        if (this.user == null) {
            store.insert(user);
        } else {
            store.update(user);
        }
        this.user = user;
        userLoaded = true;
    }

    public User getUser() {
        // Before the first save the store is read on each call. If the store is empty, a blank
        // User is returned but not stored and userLoaded stays false, so the next call queries
        // again.
        if (!userLoaded) {
            user = new UserDao().query();
        }
        if (user == null) {
            user = new User();
        }
        return user;
    }

    /**
     * 获取用户各状态下的订单数
     *
     * @param l
     */
    public void loadOrderCount(ProgressListener l) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/userOrderNum";
        httpClient.get(request, l);
    }

    /**
     * 用户退出
     *
     * @param l
     */
    public void logout(ResponseCallback<User> l) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/logout";
        httpClient.post(request, new LogoutCallback(this, l));
    }

    /**
     * 保存用户会话Sid
     *
     * @param session
     */
    public void saveSession(BaseResponse.Session session) {
        UserDao store = new UserDao();
        // Unlike saveUser, this keeps the stored user's other fields and changes only sid and
        // pkey. With no stored record, a new User holding just the session is inserted.
        this.user = store.query();
        if (this.user == null) {
            this.user = new User();
            this.user.sid = session.sid;
            this.user.pkey = session.pkey;
            store.insert(this.user);
        } else {
            this.user.sid = session.sid;
            this.user.pkey = session.pkey;
            store.update(this.user);
        }
        this.userLoaded = true;
    }

    /**
     * 当登录成功时
     *
     * @param user
     */
    void onLoginSuccess(User user) {
        BaseApp context = BaseApp.getInstance();
        saveUser(user);
        //设置推送Token
        PushHelper.uploadPushToken(context);
        PreferenceStore.putString(BaseApp.getInstance(), "user_last_login_mobile", user.mobile);
        LoginStateEvent event = new LoginStateEvent();
        event.isLogin = true;
        EventBus.getInstance().post(event);
    }

    public void saveUserJson(String json) {
        // Parses a User from JSON and runs the same steps as a login; malformed JSON makes
        // fastjson throw before anything is saved.
        User user = JSON.parseObject(json, User.class);
        onLoginSuccess(user);
    }

    /**
     * 注册发送验证码
     *
     * @param mobile
     * @param callback
     */
    public void sendVerifyCode(String mobile, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/register/getverifycode";
        request.params.put("mobile", mobile);
        httpClient.post(request, callback);
    }

    /**
     * 上传头像
     *
     * @param avatar
     * @param callback
     */
    public void uploadAvatar(String avatar, final ResponseCallback<JsonModel> callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/setavatar";
        Map<String, Object> params = new HashMap<String, Object>();
        // Signed parameters are built with no request entries, and then the avatar File is put
        // into the same map, so the upload gets no separate file field or file list.
        params.putAll(extendedParams.buildRequestParams(null));
        File file = new File(avatar);
        params.put("avatar", file);
        httpClient.upload(request.url, params, null, null, new AvatarUploadCallback(this, callback));
    }

    //注册验证验证码
    public void verifyRegisterCode(String mobile, String verifyCode, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/register/verify";
        request.params.put("mobile", mobile);
        request.params.put("vcode", verifyCode);
        // Code verification uses GET, with the code in the query as vcode.
        httpClient.get(request, callback);
    }

    public void setPushFlag(String registerId, String pushFlag, ResponseCallback<String> callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/setPushFlag";
        request.params.put("push_flag", pushFlag);
        request.params.put("regid", registerId);
        httpClient.post(request, callback);

    }

    public void jointLogin(String sessionId, String openId, String platform, ResponseCallback<User> callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/jointlogin";
        request.params.put("access_token", sessionId);
        request.params.put("openid", openId);
        request.params.put("platform", platform);
        httpClient.post(request, new RegisterLoginCallback(this, callback));
    }

    public void setDevice(String registerId, List<String> topics, String pushFlag) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/setDevice";
        // topics is sent as one JSON array string, such as ["a","b"].
        request.params.put("topics", JSON.toJSONString(topics));
        request.params.put("regid", registerId);
        request.params.put("push_flag", pushFlag);
        // No caller listener is involved; DeviceCallback receives only this requester.
        httpClient.post(request, new DeviceCallback(this));
    }

    //loadScore;
    public void loadScore(HashMap<String, String> extendedParams, ProgressListener callback) {
        // The field signs the request, while the argument of the same name adds query entries.
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/user/default/score";
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

    public void sendPasswordChangeCode(String mobile, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/passchangegetverifycode";
        request.params.put("mobile", mobile);
        httpClient.post(request, callback);
    }

    //更换用户名
    public void setName(String name, ResponseCallback<JsonModel> callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/setname";
        request.params.put("name", name);
        // The new name is handed to SetNameCallback along with the caller's callback.
        httpClient.post(request, new SetNameCallback(this, name, callback));
    }

    public void verifyPasswordChange(String mobile, String verifyCode, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/passchangeverify";
        request.params.put("mobile", mobile);
        request.params.put("vcode", verifyCode);
        httpClient.get(request, callback);
    }

    //登陆
    public void login(String mobile, String password, ResponseCallback<User> callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/login";
        request.params.put("mobile", mobile);
        // TextUtil RSA-encodes the password before it is added, while the mobile goes as plain
        // text.
        request.params.put("password", TextUtil.rsaEncodeForUrl(password));
        httpClient.post(request, new RegisterLoginCallback(this, callback));
    }

    //注册
    public void register(String mobile, String verifyCode, String password, ResponseCallback<User> callback) {
        // Any exception while building or sending the request is swallowed, and in that case the
        // callback is never invoked.
        try {
            SignRequest request = new SignRequest(extendedParams);
            request.url = getBaseUrl() + "/user/register/register";
            request.params.put("mobile", mobile);
            request.params.put("ccode", verifyCode);
            request.params.put("password", TextUtil.rsaEncodeForUrl(password));
            httpClient.post(request, new RegisterLoginCallback(this, callback));
        } catch (Exception e) {

        }
    }

    //loadCoupons;
    public void loadCoupons(HashMap<String, String> extendedParams, ProgressListener callback) {
        SignRequest request = new SignRequest(this.extendedParams);
        request.url = getBaseUrl() + "/user/coupon/getMyCoupons";
        if (extendedParams != null)
            request.params.putAll(extendedParams);
        httpClient.get(request, callback);
    }

    public void amLogin() {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/amlogin";
        // Sends only the base signed parameters; AmLoginCallback gets just this requester.
        httpClient.post(request, new AmLoginCallback(this));
    }

    //发送一次性密码
    public void sendDynamicPassword(String mobile, ProgressListener callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/dynamicpassword";
        request.params.put("mobile", mobile);
        httpClient.post(request, callback);
    }

    //注册并登陆
    public void registerLogin(String mobile, String password, ResponseCallback<User> callback) {
        // Exceptions are swallowed here as in register.
        try {
            SignRequest request = new SignRequest(extendedParams);
            request.url = getBaseUrl() + "/user/default/registerlogin";
            request.params.put("mobile", mobile);
            // The password argument is sent as dypass without RSA encoding, unlike login and
            // register.
            request.params.put("dypass", password);
            httpClient.post(request, new RegisterLoginCallback(this, callback));
        } catch (Exception e) {
        }
    }

    /**
     * 修改密码
     *
     * @param mobile
     * @param newPass
     * @param confirmedPass
     * @param callback
     */
    public void changePassword(String mobile, String newPass, String confirmedPass, ResponseCallback<User> callback) {
        try {
            SignRequest request = new SignRequest(extendedParams);
            request.url = getBaseUrl() + "/user/default/passchange";
            request.params.put("mobile", mobile);
            // newPass is sent as ccode, and only confirmedPass is RSA-encoded as password.
            request.params.put("ccode", newPass);
            request.params.put("password", TextUtil.rsaEncodeForUrl(confirmedPass));
            httpClient.post(request, new PasswordChangeCallback(this, callback));
        } catch (Exception e) {

        }
    }

    /**
     * 绑定手机号
     *
     * @param mobile
     * @param l
     */
    public void sendBindMobileCode(String mobile, ProgressListener l) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/bindmobilegetverifycode";
        request.params.put("mobile", mobile);
        httpClient.post(request, l);
    }


    public void bindMobile(String mobile, String verifyCode, ResponseCallback<String> callback) {
        SignRequest request = new SignRequest(extendedParams);
        request.url = getBaseUrl() + "/user/default/bindmobile";
        request.params.put("mobile", mobile);
        request.params.put("vcode", verifyCode);
        // The mobile is handed to the wrapper so the cached user can take it once the server
        // confirms the bind.
        httpClient.post(request, new BindMobileCallback(this, callback, mobile));
    }

    public boolean isLoggedIn() {
        // Logged in means the user's user_id is non-empty, so a blank User from getUser counts as
        // logged out.
        return !TextUtils.isEmpty(UserApi.getInstance().getUser().user_id);
    }

    public void clearLoginState() {
        User newUser = new User();
        UserDao store = new UserDao();
        // The stored user's sid and pkey survive, and every other field is reset to a new User's
        // defaults, so the session is kept while the account data is dropped.
        this.user = store.query();
        if (this.user == null) {
            store.insert(newUser);
        } else {
            newUser.sid = this.user.sid;
            newUser.pkey = this.user.pkey;
            store.update(newUser);
        }
        this.user = newUser;
        this.userLoaded = true;
        LoginStateEvent event = new LoginStateEvent();
        event.isLogin = false;
        // Posted after the store and the memory copy are reset, so listeners see the logged-out
        // state.
        EventBus.getInstance().post(event);
    }

}
