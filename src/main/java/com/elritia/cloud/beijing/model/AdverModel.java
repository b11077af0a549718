package com.elritia.cloud.beijing.model;

/**
 * One entry of the home advert lists (the "follow3" popup ad of advertIndex/getIndexAdvertListApp).
 * Field names follow the server JSON, e.g. {"posterFilePath":"https://.../ad.jpg","link":"https://..."}.
 */
public class AdverModel {
    /**
     * Image shown in the popup.
     */
    private String posterFilePath;
    /**
     * Page opened in DetailWebViewActivity when the image is tapped.
     */
    private String link;

    public String getPosterFilePath() {
        return posterFilePath;
    }

    public String getLink() {
        return link;
    }
}
