/*
 * A logging switch: all output is dropped while the static enabled flag is false, which is its
 * starting value, and null messages are skipped. Tags get a fixed prefix, so "mipush_log" becomes
 * "yaya_template_mipush_log".
 */
package com.prinodor.haowan.util;

import android.util.Log;

public class TemplateLog {
	public static boolean enabled = false;

	public static void debug(String tag, Object msg) {
		if (enabled && msg != null) {
			Log.d("yaya_template_" + tag, msg.toString());
		}
	}

	public static void error(String tag, String msg) {
		if (enabled && msg != null) {
			Log.e("yaya_template_" + tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled && msg != null) {
			Log.i("yaya_template_" + tag, msg);
		}
	}

}
