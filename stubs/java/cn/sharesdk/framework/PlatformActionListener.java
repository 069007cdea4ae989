// Stand-in for ShareSDK's PlatformActionListener (Mob's ShareSDK is not available here).
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a share or sign-in on a {@link Platform} ended; {@code action} is Platform.ACTION_*. */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
