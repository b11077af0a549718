package com.elritia.cloud.beijing.model;

/**
 * Sort entry of the booking sort filter. value is sent as the order of the list request.
 */
public class NewPubModel {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
