/*
 * Developer screen for editing the API host URL kept on the application object and for viewing
 * device and app details. It closes at once unless the show_ip_update boolean resource is true.
 * Otherwise initData fills the host field and the info text, which initViews must already have
 * looked up. Saving writes the edited text straight back to the shared hostUrl field.
 */
package com.prinodor.haowan.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinodor.haowan.BaseApp;
import com.prinodor.haowan.R;
import com.prinodor.haowan.util.SystemUtil;
import com.prinodor.haowan.util.UiUtil;

/**
 * 开发者选项
 */
public class DevSettingActivity extends BaseActivity {

    private EditText hostEdit;
    private TextView infoText;

    /** {@inheritDoc} */
    @Override
    protected void initData(Bundle data) {
    	// The resource flag gates the whole screen; when it is false, nothing is filled in before
    	// finishing.
    	if(!this.getResources().getBoolean(R.bool.show_ip_update)) {
    		finish();
    		return;
    	}else {
    		initLayout();
        	showPhoneInfo();
    	}
    }

    private void initLayout() {
        hostEdit.setText(BaseApp.getInstance().hostUrl);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dev_setting);
        hostEdit = (EditText) findViewById(R.id.dev_host_url_edit);
        infoText = (TextView) findViewById(R.id.dev_phone_info_text);
        titleBar.setMiddleText("开发者选项");
    }

    private void saveHostUrl() {
        // The text is stored exactly as typed; the toast tells the user the change applies after
        // leaving and re-entering the home page.
        BaseApp.getInstance().hostUrl = hostEdit.getText().toString();
        UiUtil.showToast(this, "保存成功，首页退出后再次进入！");
    }

    public void onClick(View v) {
        // Only the save button's id does anything; every other id is ignored.
        switch (v.getId()) {
        case R.id.dev_ip_save_btn:
            saveHostUrl();
            break;
        default:
            break;
        }
    }

    private void showPhoneInfo() {
        // Builds one labelled value per line, e.g. the resolution as 1080x1920 from the display
        // metrics width and height.
        StringBuilder builder = new StringBuilder();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        builder.append("Android版本：").append(Build.VERSION.RELEASE).append("\n");
        builder.append("好玩星球版本：").append(SystemUtil.getAppVersion(this)).append("\n");
        builder.append("手机型号：").append(Build.MODEL).append("\n");
        builder.append("分辨率：").append(metrics.widthPixels).append("x").append(metrics.heightPixels).append("\n");
        builder.append("屏幕密度：").append(metrics.density).append("\n");
        builder.append("设备号：").append(SystemUtil.getDeviceId(this)).append("\n");
        infoText.setText(builder.toString());
    }

}
