/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.wechat.friends;

/** Name of the WeChat friends share target, for ShareSDK.getPlatform. */
public class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
