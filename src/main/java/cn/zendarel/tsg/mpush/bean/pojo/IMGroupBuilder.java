package cn.zendarel.tsg.mpush.bean.pojo;

/**
 * 创建群的参数，原样交给 IPushInitor.createGroup。
 */
public class IMGroupBuilder {
}
