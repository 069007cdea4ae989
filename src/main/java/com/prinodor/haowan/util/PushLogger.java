/*
 * Forwards push SDK log lines to TemplateLog under the mipush_log tag, with the throwable's text
 * added after "--".
 */
package com.prinodor.haowan.util;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

final class PushLogger implements LoggerInterface {
    @Override
    public void log(String s) {
        TemplateLog.debug("mipush_log","" + s);
    }

    @Override
    public void log(String s, Throwable throwable) {
        TemplateLog.debug("mipush_log","" + s + "--" + throwable.toString());
    }
}
