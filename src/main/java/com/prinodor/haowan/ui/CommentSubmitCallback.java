/*
 * Handles comment submission for CommentInputActivity. A loading dialog covers the request from
 * start to finish, and on success the server's msg text is shown in a message dialog.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.BaseResponse;
import com.prinodor.haowan.util.UiUtil;

class CommentSubmitCallback extends ResponseCallback<BaseResponse> {
    private final CommentInputActivity activity;

    CommentSubmitCallback(CommentInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        UiUtil.showLoadingDialogDefault(activity);
    }

    @Override
    public void onSuccess(BaseResponse data) {
        // Unlike DynamicPasswordDoneCallback, this does not call super.onSuccess. data is
        // dereferenced directly, so a null response would throw here.
        activity.showMessageDialog(data.msg);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        UiUtil.dismissLoadingDialog(activity);
    }
}
