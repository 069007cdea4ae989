// Stand-in for the MAA agent's @Instrumented marker (the MAA agent is not available here).
package com.maa.android.agent.instrumentation;

/** Marks a class whose WebView loads go through WebviewInstrumentation. */
public @interface Instrumented {
}
