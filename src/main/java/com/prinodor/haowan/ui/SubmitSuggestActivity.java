/*
 * Suggestion form. The content field is required, while phone and email are sent as entered. The
 * submit button's listener receives this activity, and `validateInput` and `submitSuggestion` are
 * package-visible for it. Submission goes through `HomeApi.submitRecommendation`, with
 * `SubmitSuggestCallback` handling the reply.
 */
package com.prinodor.haowan.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.prinodor.haowan.R;
import com.prinodor.haowan.api.HomeApi;
import com.prinodor.haowan.util.UiUtil;

/**
 * 意见和建议
 */
public class SubmitSuggestActivity extends BaseActivity {
	private EditText contentInput;
	private EditText phoneInput;
	private EditText emailInput;
	private Button submitButton;

	final boolean validateInput(){
		boolean valid = true;
		// Only the content is checked, and text made only of spaces still counts as filled in; an
		// empty field shows a toast and returns false.
		if (TextUtils.isEmpty(contentInput.getText().toString())) {
			valid = false;
			UiUtil.showToast(this, "请输入建议内容！");
		}

		return valid;
	}

	final void submitSuggestion(){
		// Each call builds a fresh `HomeApi`, and blank phone or email fields are sent as empty
		// strings.
		new HomeApi().submitRecommendation(contentInput.getText().toString(), phoneInput.getText().toString(), emailInput.getText().toString(),
				new SubmitSuggestCallback(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titleBar.setMiddleText("提建议");
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_submit_suggest);
		contentInput = (EditText) findViewById(R.id.et_content);
		phoneInput = (EditText) findViewById(R.id.et_phonenumber);
		emailInput = (EditText) findViewById(R.id.et_email);
		submitButton = (Button) findViewById(R.id.btn_submit);

		submitButton.setOnClickListener(new SubmitSuggestClickListener(this));
		UiUtil.setTouchFeedback(submitButton);
	}
}
