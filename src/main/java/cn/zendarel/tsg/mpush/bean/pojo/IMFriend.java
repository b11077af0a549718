/*
 * Read-only holder of one IM friend's uid, exposed through getUid.
 */
package cn.zendarel.tsg.mpush.bean.pojo;

/**
 * IM 好友
 */
public class IMFriend {

    private String uid;

    public String getUid() {
        return uid;
    }
}
