package com.prinodor.haowan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PhoneTextWatcher implements TextWatcher {
    private final DynamicPasswordLoginActivity activity;

    PhoneTextWatcher(DynamicPasswordLoginActivity activity) {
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
        activity.loginButton.setEnabled(!TextUtils.isEmpty(activity.phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(activity.codeEdit.getText().toString().trim()));
    }
}
