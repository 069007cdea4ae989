/*
 * Handles push SDK callbacks. A command result updates the cached registration id, alias, topic or
 * accept-time window, and a register command carrying one argument uploads the push token. A
 * notification click stores its content, records its topic or alias, reports the click back to the
 * SDK and hands the content to PushHelper. The fields hold only the latest values seen by this
 * receiver object. The click content is also what onCommandResult passes to
 * PushHelper.onNotificationClick, so that value is null until a click has been handled on the same
 * instance.
 */
package com.prinodor.haowan.component;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.prinodor.haowan.util.PushHelper;
import com.prinodor.haowan.util.TemplateLog;

import java.util.List;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

	private String mRegId;
	/**
	 * Stays -1 until a command result arrives; after that it holds whatever code the SDK reported.
	 */
	private long mResultCode = -1;
	private String mReason;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	private String messageContent;

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or too short argument list yields null here instead of throwing.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

		mResultCode = message.getResultCode();
		mReason = message.getReason();

		TemplateLog.debug("bacy", "onCommandResult xiaomi- " + command + ", resultCode->" + mResultCode);

		// Commands without an argument list record only the result code and reason. Each branch
		// also requires an exact argument count, so a register command with two arguments is not
		// treated as a registration.
		if (arguments != null) {
			if("register".equals(command) && arguments.size() == 1) {
				mRegId = cmdArg1;
				TemplateLog.debug("bacy", "reg id is " + mRegId + MiPushClient.getAllTopic(context));
				// The result code is not checked before the token upload.
				PushHelper.uploadPushToken(context);
			} else if(("set-alias".equals(command) || "unset-alias".equals(command)) && arguments.size() == 1) {
				mAlias = cmdArg1;
				TemplateLog.debug("bacy", command + ",alias is->" + mAlias);
			} else if(("subscribe-topic".equals(command) || "unsubscibe-topic".equals(command)) && arguments.size() == 1) {
				mTopic = cmdArg1;
			} else if ("accept-time".equals(command) && arguments.size() == 2) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				TemplateLog.debug("bacy", command + ",mStartTime is->" + mStartTime + ", endTime->" + mEndTime);
			}
		}
		PushHelper.onNotificationClick(context, messageContent);
	}

	 @Override
	 public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		 messageContent = message.getContent();
	     TemplateLog.debug("bacy", "onReceiveMessage xiaomi- " + messageContent);
	     // The topic takes precedence; the alias is recorded only when the message has no topic.
	     if (!TextUtils.isEmpty(message.getTopic())) {
		     mTopic = message.getTopic();
	     } else if (!TextUtils.isEmpty(message.getAlias())) {
	            mAlias = message.getAlias();
	     }
	      MiPushClient.reportMessageClicked(context, message.getMessageId());
		 PushHelper.onNotificationClick(context, messageContent);
	 }
}
