package com.elritia.cloud.beijing.model;

/**
 * One year entry of the topic_year dictionary (pub/dict). label is shown in the year popup,
 * value is sent back as the year filter of the activity list.
 */
public class ActivityAllYearModel {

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
