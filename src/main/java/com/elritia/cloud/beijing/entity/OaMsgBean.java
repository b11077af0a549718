package com.elritia.cloud.beijing.entity;

/**
 * One OA message (oa/getOaMsg); its content is the text scrolled in the OA home marquee.
 */
public class OaMsgBean {

    private String content;

    public String getContent() {
        return content;
    }
}
