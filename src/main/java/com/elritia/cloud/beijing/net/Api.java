package com.elritia.cloud.beijing.net;

import cn.droidlover.xdroidmvp.log.XLog;
import cn.droidlover.xdroidmvp.net.XApi;

public class Api {
    public static final String JtFDLAddress = onHost("https://app.culture-portal.example/");//精统认证链接
    public static final String JtLogin_URL = "https://bjt.beijing.gov.cn/renzheng/open/m/login/goUserLogin?client_id=YOUR_CLIENT_ID&redirect_uri=https://www.culture-portal.example/api/oauth/bjtsso/callback&response_type=code&scope=user_info&state=https%3A%2F%2Fapp.culture-portal.example%2Fjingtong.html";//京通登录链接
public static final String API_BASE_URL = onHost("https://app.culture-portal.example/v2/api/");

    public static final String API_H5_BASE_URL = onHost("https://app.culture-portal.example/v2");

    public static final String API_DEBUG_URL = onHost("https://app.staging-portal.example/v2/api/");
    public static final String NEW_H5_DEBUG_URL = onHost("https://app.staging-portal.example/v2");


    public static final String H5_DEBUG_URL = onHost("https://app.staging-portal.example/");
    public static final String H5_DEBUG_CPT_URL = onHost("http://203.0.113.11:9001/");

    public static final String API_OA_DEBUG_URL = onHost("http://203.0.113.10:8084/");
    /**
     * The URL getters read this flag on every call. The service getters read it only while
     * building their cached proxy, so a later change alters the logged URL but not the proxy
     * already built.
     */
    public static Boolean debug = false;

    /**
     * A setting: the system property "api.host" (e.g. http://127.0.0.1:8080) takes the place of the
     * scheme and host of every base URL here. Unset, the URLs above stay as they are.
     */
    static String onHost(String url) {
        String host = System.getProperty("api.host");
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }


    /**
     * Marked volatile so the double-checked locking in the getters hands other threads a fully
     * built proxy.
     */
    private static volatile com.elritia.cloud.beijing.net.Service service;
    private static volatile com.elritia.cloud.beijing.net.Service oaservice;

    public static String getH5LinkUrl() {
        if (debug) {
            return NEW_H5_DEBUG_URL;
        } else {
            return API_H5_BASE_URL;
        }
    }

    public static String getServerUrl() {
        if (debug) {
            return API_DEBUG_URL;
        } else {
            return API_BASE_URL;
        }
    }

    /**
     * Outside debug this returns an empty string, not a URL.
     */
    public static String getOaServerUrl() {
        if (debug) {
            return API_OA_DEBUG_URL;
        } else {
            return "";
        }
    }

    /**
     * The unlocked null check skips locking once the proxy exists. The second check inside the
     * lock stops two racing threads from both building one. Both service getters lock on
     * Api.class.
     */
    public static com.elritia.cloud.beijing.net.Service getService() {
        if (service == null) {
            synchronized (Api.class) {
                if (service == null) {
                    service = XApi.getInstance().getRetrofit(debug ? API_DEBUG_URL : API_BASE_URL, true)
                            .create(com.elritia.cloud.beijing.net.Service.class);
                }
            }
        }
        // Logs the URL the current flag selects on every call, even when the cached proxy was
        // built under the other setting.
        XLog.e("weburl" + (debug ? API_DEBUG_URL : API_BASE_URL));
        return service;
    }

    public static com.elritia.cloud.beijing.net.Service getOaService() {
        if (oaservice == null) {
            synchronized (Api.class) {
                if (oaservice == null) {
                    // Outside debug the OA proxy is built on the main API base URL, not on the
                    // empty string that getOaServerUrl returns.
                    oaservice = XApi.getInstance().getRetrofit(debug ? API_OA_DEBUG_URL : API_BASE_URL, true)
                            .create(com.elritia.cloud.beijing.net.Service.class);
                }
            }
        }
        XLog.e("weburl" + (debug ? API_OA_DEBUG_URL : API_BASE_URL));
        return oaservice;
    }

}
