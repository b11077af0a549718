package com.elritia.cloud.beijing.model;

/**
 * One pickable row of the OA pickers (a user, a car, a holiday or a leader). The screens fill the
 * fields from the server maps; checked is the row's selection state.
 */
public class CheckBean {

    private String id;
    private String name;
    private String userName;
    private String phone;
    private String department;
    private boolean checked;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
