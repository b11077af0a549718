package cn.zendarel.tsg.mpush.bean;

import android.net.Uri;

/**
 * 通知栏样式与功能配置
 */
public class NotificationConfig {

    /**
     * 小图标资源ID，0 或 -1 时使用APP图标
     */
    public int smallIconResId = 0;

    /**
     * 大图标资源ID，0 或 -1 时使用APP图标
     */
    public int largeIconResId = 0;

    /**
     * 点击后自动消失；false 时通知为常驻
     */
    public boolean autoCancel = true;

    public boolean hasSound = true;

    public boolean vibrate = true;

    public boolean lights = false;

    /**
     * 自定义提示音，null 时使用系统默认提示音
     */
    public Uri notificationVoiceUri = null;
}
