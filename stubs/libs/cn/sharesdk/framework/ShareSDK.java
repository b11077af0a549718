/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.framework;

public class ShareSDK {

    private ShareSDK() {
    }

    /** The platform with that NAME (e.g. Wechat.NAME). */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
