/*
 * Wraps Xiaomi push. It registers the client and sends its logs to TemplateLog, opens the link of
 * a tapped notification, limits the hours in which pushes are accepted, and passes the
 * registration id, topics and notify preference to UserApi.setDevice.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.prinodor.haowan.api.UserApi;
import com.prinodor.haowan.entity.PushModel;

import java.util.List;

public class PushHelper {

	public static void registerPush(Context context) {
		TemplateLog.info("mipush_log", "打开小米推送....");
		MiPushClient.registerPush(context, "",
				"");
		Logger.setLogger(context, new PushLogger());
	}

	public static void onNotificationClick(Context context, String content) {
		if (context == null || TextUtils.isEmpty(content)) {
			return;
		}
		// The flag is set before routing, so the next request built by RequestParamsBuilder
		// carries _from_=notice_bar. It is set even when parsing yields no model.
		RequestParamsBuilder.fromNoticeBar = true;
		PushModel model = JSON.parseObject(content, PushModel.class);
		if (model != null) {
			UrlRouter.openUrl(context, model.link);
		}
	}

	public static void setSilent(Context context, boolean silent) {
		TemplateLog.debug("mipush_log", "silence->" + silent);
		// Silent mode accepts pushes only from 08:00 to 23:00; otherwise the window is 00:00 to
		// 23:59.
		if (silent) {
			MiPushClient.setAcceptTime(context, 8, 0, 23, 0, null);
		} else {
			MiPushClient.setAcceptTime(context, 0, 0, 23, 59, null);
		}
	}
	
	public static void uploadPushToken(Context context) {
		// "1" is the notify preference sent when none is stored.
		UserApi.getInstance().setDevice(getRegId(context), getTopics(context), PreferenceStore.getStringOrDefault(context, "open_notify", "1"));
	}

	public static String getRegId(Context context) {
		return MiPushClient.getRegId(context);
	}

	public static List<String> getTopics(Context context) {
		return MiPushClient.getAllTopic(context);
	}
}
