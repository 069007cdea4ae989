package com.prinodor.haowan.util;

import com.xiaomi.a.a.c.a_2;

final class PushLogger implements a_2 {
    @Override
    public void a(String s) {
        TemplateLog.debug("mipush_log","" + s);
    }

    @Override
    public void a(String s, Throwable throwable) {
        TemplateLog.debug("mipush_log","" + s + "--" + throwable.toString());
    }
}
