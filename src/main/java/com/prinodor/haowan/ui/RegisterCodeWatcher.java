/*
 * Enables the activity's next button only when the watched field has text, the phone field has
 * text after trimming, and the agreed flag is set; any failed check disables it.
 */
package com.prinodor.haowan.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class RegisterCodeWatcher implements TextWatcher {
  final RegisterActivity activity;

  RegisterCodeWatcher(RegisterActivity activity) {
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
    String text = s.toString();
    // Only the phone number is trimmed, so a watched field holding only spaces counts as filled
    // while a phone field of spaces does not.
    if (TextUtils.isEmpty(text)
        || TextUtils.isEmpty(activity.phoneEdit.getText().toString().trim())
        || !activity.agreed) {
      activity.nextButton.setEnabled(false);
    } else {
      activity.nextButton.setEnabled(true);
    }
  }
}
