package com.elritia.cloud.beijing.model;

/**
 * One visitor group of the venue entry filing (ProPeoPleProgressItem). The list is sent as the
 * visitorsData JSON array and read back from it, so the field names are the JSON keys.
 */
public class ProItemPeopleBean {

    private String company;
    private String visitorName;
    private String phone;
    private String idCard;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public String toString() {
        return "{" +
                "company='" + company + '\'' +
                ", visitorName='" + visitorName + '\'' +
                ", phone='" + phone + '\'' +
                ", idCard='" + idCard + '\'' +
                '}';
    }
}
