package com.elritia.cloud.beijing.model;

/**
 * Holds the H5 link and the PC link. Both stay null until set.
 */
public class ResBean {

    private String linkH5;
    private String linkPc;

    public String getLinkH5() {
        return linkH5;
    }

    public void setLinkH5(String linkH5) {
        this.linkH5 = linkH5;
    }

    public String getLinkPc() {
        return linkPc;
    }

    public void setLinkPc(String linkPc) {
        this.linkPc = linkPc;
    }
}
