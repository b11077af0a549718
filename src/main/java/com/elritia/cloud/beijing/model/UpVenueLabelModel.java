package com.elritia.cloud.beijing.model;

/**
 * A label of the venue / booking lists (label/listLabelByCatCode): id and name. The screens add
 * an "全部" label with an empty id in front.
 */
public class UpVenueLabelModel {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
