package com.elritia.cloud.beijing.entity;

/**
 * One form entry of an OA home menu group (a child of OaHomeDictBean). category picks the form
 * screen that OaUpMainActivity opens; procDefId and deploymentId are handed to that screen.
 */
public class OaChildBean {

    private String name;
    private String appIcon;
    private String category;
    private String procDefId;
    private String deploymentId;

    public String getName() {
        return name;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getCategory() {
        return category;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public String getDeploymentId() {
        return deploymentId;
    }
}
