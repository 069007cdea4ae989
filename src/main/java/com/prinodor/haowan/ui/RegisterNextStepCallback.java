/*
 * Response callback for the register next-step request. It shows a loading dialog when the request
 * starts and dismisses it on finish. On success it opens SetPasswordActivity with the trimmed
 * phone number and the response's ccode as smscode.
 */
package com.prinodor.haowan.ui;

import android.content.Intent;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.JsonModel;
import com.prinodor.haowan.util.UiUtil;

final class RegisterNextStepCallback extends ResponseCallback<JsonModel> {
  final RegisterActivity activity;

  RegisterNextStepCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStart() {
    super.onStart();
    UiUtil.showLoadingDialogDefault(activity);
  }

  @Override
  public void onSuccess(JsonModel data) {
    super.onSuccess(data);
    String ccode = data.getString("ccode");
    activity.startActivity(new Intent(activity, SetPasswordActivity.class)
        .putExtra("phonenumber", activity.phoneEdit.getText().toString().trim())
        .putExtra("smscode", ccode));
    // Finishing removes the register screen, so going back from the password screen does not
    // return to it.
    activity.finish();
  }

  @Override
  public void onFinish() {
    super.onFinish();
    UiUtil.dismissLoadingDialog(activity);
  }
}
