/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.wechat.moments;

/** Name of the WeChat moments share target, for ShareSDK.getPlatform. */
public class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
