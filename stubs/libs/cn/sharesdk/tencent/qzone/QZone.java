/* Stand-in for MobSDK / ShareSDK (com.mob, cn.sharesdk), not served by any registry here: a plain stand-in for the share service, only the members this app calls. */
package cn.sharesdk.tencent.qzone;

/** Name of the QQ zone share target, for ShareSDK.getPlatform. */
public class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
