/*
 * Keeps the register screen's next button in step with the agreement checkbox. It first stores the
 * checked state on the activity, then enables the button only when that state is true.
 */
package com.prinodor.haowan.ui;

import android.text.TextUtils;
import android.widget.CompoundButton;

final class RegisterAgreementListener implements CompoundButton.OnCheckedChangeListener {
  final RegisterActivity activity;

  RegisterAgreementListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.agreed = isChecked;
    // Both fields are trimmed first, so whitespace-only input counts as empty and keeps the button
    // disabled.
    if (TextUtils.isEmpty(activity.phoneEdit.getText().toString().trim())
        || TextUtils.isEmpty(activity.codeEdit.getText().toString().trim())
        || !activity.agreed) {
      activity.nextButton.setEnabled(false);
    } else {
      activity.nextButton.setEnabled(true);
    }
  }
}
