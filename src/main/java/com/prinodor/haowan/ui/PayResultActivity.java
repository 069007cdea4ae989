/*
 * Shows a payment-success screen that displays a message from the launching intent, with a button
 * leading back home.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.haowan.R;

public class PayResultActivity extends BaseActivity {

	private TextView messageText;
	private Button backButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_pay_result);
		messageText = (TextView) findViewById(R.id.tv_message);
		backButton = (Button) findViewById(R.id.btn_back_home);
		titleBar.setMiddleText("支付成功");
		backButton.setOnClickListener(new GoHomeClickListener(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Relies on messageText already being bound in initViews; a missing "msg" extra gives
		// null.
		String msg = getIntent().getStringExtra("msg");
		messageText.setText(msg);
	}

}
