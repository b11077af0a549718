package com.elritia.cloud.beijing.entity;

import java.util.List;

/**
 * One titled group of the OA home menu (oa/getLastVersionProcess): the group name and the forms
 * listed under it.
 */
public class OaHomeDictBean {

    private String name;
    private List<OaChildBean> child;

    public String getName() {
        return name;
    }

    public List<OaChildBean> getChild() {
        return child;
    }
}
