package com.elritia.cloud.beijing.model;

/**
 * Area entry of the booking area filter. areaId is sent as the areaCode of the list request.
 */
public class NewAddressModel {

    private String name;
    private String areaId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
