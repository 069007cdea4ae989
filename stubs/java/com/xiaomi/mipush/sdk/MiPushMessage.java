// Stand-in for the Xiaomi push SDK's MiPushMessage (the real SDK is not available here).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** A push message. There is no push server here; tests build messages with the setters. */
public class MiPushMessage implements Serializable {

    private String messageId;
    private String content;
    private String alias;
    private String topic;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlias() {
        return alias;
    }

    public String getTopic() {
        return topic;
    }
}
