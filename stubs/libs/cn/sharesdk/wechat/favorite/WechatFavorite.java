/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.wechat.favorite;

/** Name of the WeChat favourites share target, for ShareSDK.getPlatform. */
public class WechatFavorite {
    public static final String NAME = "WechatFavorite";

    private WechatFavorite() {
    }
}
