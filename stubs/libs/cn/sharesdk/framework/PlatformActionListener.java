/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Result of a platform action (here: a share). */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
