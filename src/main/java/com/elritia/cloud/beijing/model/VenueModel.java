package com.elritia.cloud.beijing.model;

/**
 * One venue tile of the home index ("venue"). A resType of "link" opens appLink; any other type
 * opens the resource by pubId.
 */
public class VenueModel {
    /**
     * Kept as text: the home index reaches this bean through a HashMap, so a JSON number arrives
     * here as e.g. "12.0", which NewHomeFragment turns back into 12 through Double.
     */
    private String pubId;
    private String resType;
    private String title;
    private String appPoster;
    private String appLink;

    public String getPubId() {
        return pubId;
    }

    public String getResType() {
        return resType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppPoster() {
        return appPoster;
    }

    public String getAppLink() {
        return appLink;
    }
}
