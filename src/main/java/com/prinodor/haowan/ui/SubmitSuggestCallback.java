/*
 * Wraps suggestion submission for SubmitSuggestActivity. A loading dialog covers the request, and
 * the screen closes only if the inherited success flag is set at finish.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.util.UiUtil;

class SubmitSuggestCallback extends ResponseCallback<String> {
    private final SubmitSuggestActivity activity;

    SubmitSuggestCallback(SubmitSuggestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
        // On failure, the screen stays open and the typed suggestion remains on screen.
        if (success) {
            activity.finish();
        }
    }
}
