package com.prinodor.haowan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.prinodor.haowan.R;

class CommentTextWatcher implements TextWatcher {
    private final CommentInputActivity activity;

    CommentTextWatcher(CommentInputActivity activity) {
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
        // 少于10字时提示字数要求，否则显示已输入的字数
        activity.lengthText.setText(s.length() < 10 ? activity.getString(R.string.comment_limit_hint) : s.length() + "字");
    }
}
