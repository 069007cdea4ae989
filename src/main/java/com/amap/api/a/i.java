package com.amap.api.a;

import android.content.Context;

/** LocationDispatcher 创建并持有它，但不调用它的任何方法 */
public class i
{
    i(final LocationDispatcher owner, final Context context) {
    }
}
