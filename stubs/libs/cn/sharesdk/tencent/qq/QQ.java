/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.tencent.qq;

/** Name of the QQ friends share target, for ShareSDK.getPlatform. */
public class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
