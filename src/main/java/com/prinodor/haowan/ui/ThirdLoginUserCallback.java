/*
 * Response callback for the user request made by a completed third-party login task; on success it
 * closes the register activity reached through that task's listener.
 */
package com.prinodor.haowan.ui;

import com.prinodor.haowan.api.ResponseCallback;
import com.prinodor.haowan.entity.User;

final class ThirdLoginUserCallback extends ResponseCallback<User> {
  final ThirdLoginCompleteTask task;

  ThirdLoginUserCallback(ThirdLoginCompleteTask task) {
    this.task = task;
  }

  @Override
  public void onSuccess(User data) {
    super.onSuccess(data);
    task.listener.activity.finish();
  }
}
