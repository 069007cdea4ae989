package com.prinodor.haowan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ForgetPasswordPhoneWatcher implements TextWatcher {
    private final ForgetPasswordActivity activity;

    ForgetPasswordPhoneWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.nextButton.setEnabled(!TextUtils.isEmpty(activity.phoneEditText.getText().toString().trim())
                && !TextUtils.isEmpty(activity.codeEditText.getText().toString().trim()));
    }
}
