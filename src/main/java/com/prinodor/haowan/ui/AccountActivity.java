/*
 * Lets the user link or unlink social accounts through ShareSDK, with one switch per platform.
 * refreshBindStates sets every switch from whether that platform's stored authorization is valid,
 * and initData calls it before attaching the checked-change listener. Turning a switch on starts
 * authorization with this activity as the platform callback; turning it off removes the stored
 * account. The complete, error and cancel callbacks each post a message to AccountMessageHandler,
 * which re-reads all platforms and resets the switches on the looper of the thread that created
 * the handler.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.prinodor.haowan.R;
import com.prinodor.haowan.ui.widget.switchbutton.SwitchButton;

import java.util.HashMap;

/**
 * 账户信息页面
 *
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PlatformActionListener {
    private SwitchButton wechatSwitch;
    private SwitchButton sinaWeiboSwitch;
    private SwitchButton qqSwitch;
    private SwitchButton tencentWeiboSwitch;
    private SwitchButton qqZoneSwitch;
    /**
     * Created in initData; the ShareSDK callbacks use it to move the refresh onto that thread, so
     * it must exist before any authorization starts.
     */
    private AccountMessageHandler messageHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Reads each platform's stored state instead of trusting the switch that was toggled, so one
     * call brings all five switches in line with ShareSDK.
     */
    private void refreshBindStates() {
        Platform wxplatform = ShareSDK.getPlatform(Wechat.NAME);
        wechatSwitch.setChecked(wxplatform.isValid());
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaWeiboSwitch.setChecked(sinaWeibo.isValid());
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qqSwitch.setChecked(qq.isValid());
        Platform tencentweibo = ShareSDK.getPlatform(TencentWeibo.NAME);
        tencentWeiboSwitch.setChecked(tencentweibo.isValid());
        Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
        qqZoneSwitch.setChecked(qqZone.isValid());
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setMiddleText("账号管理");
        messageHandler=new AccountMessageHandler();
        // Runs before the listeners are attached, so setting the first states neither starts
        // authorization nor removes an account.
        refreshBindStates();
        wechatSwitch.setOnCheckedChangeListener(this);
        sinaWeiboSwitch.setOnCheckedChangeListener(this);
        qqSwitch.setOnCheckedChangeListener(this);
        tencentWeiboSwitch.setOnCheckedChangeListener(this);
        qqZoneSwitch.setOnCheckedChangeListener(this);
    }
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account);
        wechatSwitch=(SwitchButton)findViewById(R.id.wx_switch_notify);
        sinaWeiboSwitch=(SwitchButton)findViewById(R.id.xl_switch_notify);
        qqSwitch=(SwitchButton)findViewById(R.id.qq_switch_notify);
        tencentWeiboSwitch=(SwitchButton)findViewById(R.id.tc_switch_notify);
        qqZoneSwitch=(SwitchButton)findViewById(R.id.qqzone_switch_notify);
        wechatSwitch.setOnClickListener(this);
        sinaWeiboSwitch.setOnClickListener(this);
        qqSwitch.setOnClickListener(this);
        tencentWeiboSwitch.setOnClickListener(this);
        qqZoneSwitch.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All five cases follow the same pattern; the switch id only selects which ShareSDK
        // platform is used.
        switch (buttonView.getId()) {
            case R.id.wx_switch_notify:
                Platform wxplatform = ShareSDK.getPlatform(Wechat.NAME);
                if(isChecked){
                    wxplatform.SSOSetting(false);
                    // The listener must be set before showUser, because showUser with a null
                    // account asks for the current user's own profile, which makes ShareSDK
                    // authorize first when no valid token exists, and the result comes back
                    // through onComplete, onError or onCancel.
                    wxplatform.setPlatformActionListener(this);
                    wxplatform.showUser(null);
                }else{
                    // Unchecking only clears an existing authorization; a platform that is already
                    // invalid is left as it is.
                    if(wxplatform.isValid())
                        wxplatform.removeAccount();
                }
                break;
            case R.id.xl_switch_notify:
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if(isChecked){
                    sinaWeibo.SSOSetting(false);
                    sinaWeibo.setPlatformActionListener(this);
                    sinaWeibo.showUser(null);
                }else{
                    if(sinaWeibo.isValid())
                        sinaWeibo.removeAccount();
                }
                break;
            case R.id.qq_switch_notify:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if(isChecked){
                    qq.SSOSetting(false);
                    qq.setPlatformActionListener(this);
                    qq.showUser(null);
                }else{
                    if(qq.isValid())
                        qq.removeAccount();
                }
                break;
            case R.id.tc_switch_notify:
                Platform tencentweibo = ShareSDK.getPlatform(TencentWeibo.NAME);
                if(isChecked){
                    tencentweibo.SSOSetting(false);
                    tencentweibo.setPlatformActionListener(this);
                    tencentweibo.showUser(null);
                }else{
                    if(tencentweibo.isValid())
                        tencentweibo.removeAccount();
                }
                break;
            case R.id.qqzone_switch_notify:
                Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
                if(isChecked){
                    qqZone.SSOSetting(false);
                    qqZone.setPlatformActionListener(this);
                    qqZone.showUser(null);
                }else{
                    if(qqZone.isValid())
                        qqZone.removeAccount();
                }
                break;
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

        // arg1 encodes the outcome as 1 complete, 2 error, 3 cancel and arg2 carries ShareSDK's
        // action code, though handleMessage reads neither and refreshes every switch.
        Message m = new Message();
        m.arg1 = 1;
        m.arg2 = action;
        m.obj = platform;
        // The callback is not assumed to run on the UI thread, so the switch updates go through
        // the handler instead of being made here.
        messageHandler.sendMessage(m);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The stack trace is printed and the same refresh follows as for the other outcomes.
        throwable.printStackTrace();
        Message m = new Message();
        m.arg1 = 2;
        m.arg2 = action;
        m.obj = platform;
        messageHandler.sendMessage(m);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancelled authorization leaves the platform invalid, so the refresh turns the switch
        // the user just turned on back off.
        Message m = new Message();
        m.arg1 = 3;
        m.arg2 = action;
        m.obj = platform;

        messageHandler.sendMessage(m);
    }
    /**
     * Non-static inner class so it can call the activity's refreshBindStates.
     */
    class AccountMessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // 授权结果返回后刷新各平台的绑定状态
            refreshBindStates();
        }
    }

}
