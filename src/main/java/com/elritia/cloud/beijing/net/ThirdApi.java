package com.elritia.cloud.beijing.net;

import cn.droidlover.xdroidmvp.net.XApi;

public class ThirdApi {
    private static final String API_BAIDU_MAP_URL =Api.onHost("http://api.map.baidu.com/");


    private static com.elritia.cloud.beijing.net.Service service;

    /**
     * Built on the first call against the Baidu Map base URL and reused afterwards. It shares the
     * Service interface with Api; only the base URL differs.
     */
    public static com.elritia.cloud.beijing.net.Service getService() {
        if (service == null) {
            synchronized (ThirdApi.class) {
                if (service == null) {
                    service = XApi.getInstance().getRetrofit(API_BAIDU_MAP_URL, true)
                            .create(com.elritia.cloud.beijing.net.Service.class);
                }
            }
        }
        return service;
    }

}
