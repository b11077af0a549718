package com.elritia.cloud.beijing.entity;

/**
 * One dictionary entry: a display name and the code sent to the server, e.g. 普通用户 / "1".
 * SortDialog shows the names in its picker and hands back the chosen name and code.
 */
public class DictBean {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
