package com.elritia.cloud.beijing.constant;

import com.elritia.cloud.beijing.net.Api;

/**
 * Addresses of the web (H5) pages the app opens in its web screens, built on the H5 host of
 * Api (so they follow the environment picked at start), plus the two server pages shown in the
 * plain web viewer (process trace and ticket statistics).
 */
public class AppConstant {

    /** H5 root, e.g. DETAIL_HOST + "/live-detail.html?pubId=" + id. */
    public static final String DETAIL_HOST = Api.getH5LinkUrl();

    /** Hosts of the app's own pages: only their URLs get the deviceType parameter. */
    public static final String[] WebHosts = {Api.JtFDLAddress, Api.H5_DEBUG_URL};

    /** 用户协议 */
    public static final String WebProtocolInfo = DETAIL_HOST + "/#/views/agreement/user";
    /** 隐私政策 */
    public static final String WebPrivatePolicyInfo = DETAIL_HOST + "/#/views/agreement/privacy";
    /** 关于我们 */
    public static final String About = DETAIL_HOST + "/#/views/about/index";

    /** Tabs of the web main shell: 首页, 预约, 短视频. */
    public static final String BAR_HOME_PAGE = DETAIL_HOST + "/#/views/home/index";
    public static final String BAR_HOME_YY_PAGE = DETAIL_HOST + "/#/views/reservation/index";
    public static final String BAR_HOME_VIDEO_PAGE = DETAIL_HOST + "/#/views/video/index";

    /** Home entries: 汇资讯, 订场馆, 看直播, 学才艺, 文旅号, 享活动, 赶大集. */
    public static final String HOME_HZX = DETAIL_HOST + "/#/views/news/index";
    public static final String HOME_DCG = DETAIL_HOST + "/#/views/venue/index";
    public static final String HOME_KZB = DETAIL_HOST + "/#/views/live/index";
    public static final String HOME_XCY = DETAIL_HOST + "/#/views/talent_learning/index";
    public static final String HOME_WLH = DETAIL_HOST + "/#/views/wenlvhao/index";
    public static final String HOME_XHD = DETAIL_HOST + "/#/views/activity/index";
    public static final String HOME_GDJ = DETAIL_HOST + "/#/views/market/index";

    /**
     * Entries of the care-mode home (关怀模式); the care-mode web screen adds the accessibility
     * flag itself. 读好书, 志愿者 and 聚行业 have no entry on the normal home.
     */
    public static final String HOME_NEW_HZX = HOME_HZX;
    public static final String HOME_NEW_KZB = HOME_KZB;
    public static final String HOME_NEW_XHD = HOME_XHD;
    public static final String HOME_NEW_XCY = HOME_XCY;
    public static final String HOME_NEW_DCG = HOME_DCG;
    public static final String HOME_NEW_DHS = DETAIL_HOST + "/#/views/book/index";
    public static final String HOME_NEW_GDJ = HOME_GDJ;
    public static final String HOME_NEW_ZYZ = DETAIL_HOST + "/#/views/volunteer/index";
    public static final String HOME_NEW_JHY = DETAIL_HOST + "/#/views/industry/index";

    /** 志愿者, 信息公开, 在线培训, 云课堂, 我的订场次 */
    public static final String MY_ZYZ = HOME_NEW_ZYZ;
    public static final String MY_XXGK = DETAIL_HOST + "/#/views/notice/index";
    public static final String MY_ZXPX = DETAIL_HOST + "/#/views/training/index";
    public static final String MAIN_YUNKETANG = DETAIL_HOST + "/#/views/cloud_class/index";
    public static final String MYDDCLIST = DETAIL_HOST + "/#/views/mine/venue-order";

    /** Mine entries of the older profile screens. */
    public static final String MY_SHOUCANG = DETAIL_HOST + "/#/views/mine/collect";
    public static final String MY_ORDER = DETAIL_HOST + "/#/views/mine/order";
    public static final String MY_ORDER2 = DETAIL_HOST + "/#/views/mine/activity-order";
    public static final String USER_COMMIT = DETAIL_HOST + "/#/views/mine/comment";
    public static final String MY_PEIXUN = DETAIL_HOST + "/#/views/mine/training";
    public static final String EMPLOY = DETAIL_HOST + "/#/views/mine/employ";
    public static final String VERIFY = DETAIL_HOST + "/#/views/mine/verify";
    public static final String MY_AUDIT = DETAIL_HOST + "/#/views/mine/audit";
    public static final String EVALUATE = DETAIL_HOST + "/#/views/mine/evaluate";
    public static final String SYWORK = DETAIL_HOST + "/#/views/mine/work";
    /** Followed by the user id. */
    public static final String NEW_SYWORK = DETAIL_HOST + "/#/views/mine/work?userId=";
    /** 我的证书, followed by the user id. */
    public static final String CERT = DETAIL_HOST + "/#/views/mine/certificate?userId=";

    /** Mine tab: 个人主页, 我的资讯, 我的点赞, 我的收藏, 我的积分, 预约订单, 应知应会, 关于我们. */
    public static final String MINE_HOME_GXR = DETAIL_HOST + "/#/views/mine/homepage";
    public static final String MINE_HOME_WDZJ = DETAIL_HOST + "/#/views/mine/news";
    public static final String MINE_HOME_WDDZ = DETAIL_HOST + "/#/views/mine/praise";
    public static final String MINE_HOME_WDSC = DETAIL_HOST + "/#/views/mine/collect";
    public static final String MINE_HOME_WDJF = DETAIL_HOST + "/#/views/mine/points";
    public static final String MINE_HOME_YYDD = DETAIL_HOST + "/#/views/mine/order";
    public static final String MINE_HOME_PXKC = DETAIL_HOST + "/#/views/mine/course";
    public static final String MINE_HOME_GYWM = About;

    /** Live detail, followed by the pubId. */
    public static final String LIVE_URL = DETAIL_HOST + "/live-detail.html?pubId=";
    /** Details of a contribution to a call for works (征集). */
    public static final String HAVE_CONTRIBUTION_DETAIL = DETAIL_HOST + "/#/views/solicitation/contribution";
    /** The authorization letter organisations download for certification. */
    public static final String CERTIFICATE_AUTHORIZATION = DETAIL_HOST + "/static/certificate-authorization.docx";

    /** 验票统计 (server page; the web viewer titles it by "api/ticket/stat_venue"). */
    public static final String TICKET_DETAIL = Api.getServerUrl() + "ticket/stat_venue";

    /**
     * 查看痕迹: the server page that draws the approval trail of a process instance (the web
     * viewer titles it by "api/oa/trace").
     */
    public static String getTraceUrl(String procDefId, String procInsId) {
        return Api.getServerUrl() + "oa/trace?procDefId=" + procDefId + "&procInsId=" + procInsId;
    }
}
