package com.elritia.cloud.beijing.model;

import java.io.Serializable;

public class UploadFile implements Serializable {
    /**
     * Starts as an empty string, while the other string fields start as null.
     */
    private String attachmentResIds = "";
    private String attachmentUrls;
    private String attachmentNames;
    private long attachmentSizes;

    public String getAttachmentUrls() {
        return attachmentUrls;
    }

    public void setAttachmentUrls(String attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }

    public String getAttachmentNames() {
        return attachmentNames;
    }

    public void setAttachmentNames(String attachmentNames) {
        this.attachmentNames = attachmentNames;
    }

    public long getAttachmentSizes() {
        return attachmentSizes;
    }

    public void setAttachmentSizes(long attachmentSizes) {
        this.attachmentSizes = attachmentSizes;
    }

    public String getAttachmentResIds() {
        return attachmentResIds;
    }

    public void setAttachmentResIds(String attachmentResIds) {
        this.attachmentResIds = attachmentResIds;
    }
}
