/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.sina.weibo;

/** Name of the Weibo share target, for ShareSDK.getPlatform. */
public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
