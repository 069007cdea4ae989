// Stand-in for the Xiaomi push SDK's LoggerInterface (the real SDK is not available here).
package com.xiaomi.channel.commonutils.logger;

/** Where the push SDK writes its log; set with com.xiaomi.mipush.sdk.Logger.setLogger. */
public interface LoggerInterface {

    void log(String content);

    void log(String content, Throwable t);
}
