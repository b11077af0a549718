package com.elritia.cloud.beijing.model;

import cn.droidlover.xdroidmvp.net.IModel;

import com.elritia.cloud.beijing.base.AppBaseResult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response of a list (or paged) request: code, msg and data of type T (usually a List), with the
 * paging numbers the server sends beside it (currPage/pageNo, total, totalPage, count). The
 * counter request of a wenlvhao account also answers at this level (accessNum, fansNum, resNum,
 * activityNum). As in IndexModel, a non-zero code is handled by the presenters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResListModel<T> implements IModel {

    private int code;
    private String msg;
    private T data;

    private int currPage;
    private int pageNo;
    private int total;
    private int totalPage;
    private int count;

    private String accessNum;
    private String fansNum;
    private String resNum;
    private String activityNum;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getCurrPage() {
        return currPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCount() {
        return count;
    }

    public String getAccessNum() {
        return accessNum;
    }

    public String getFansNum() {
        return fansNum;
    }

    public String getResNum() {
        return resNum;
    }

    public String getActivityNum() {
        return activityNum;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isAuthError() {
        return code == AppBaseResult.TOKENFAIL;
    }

    @Override
    public boolean isBizError() {
        return false;
    }

    @Override
    public String getErrorMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResListModel{code=" + code + ", msg='" + msg + "', currPage=" + currPage
                + ", total=" + total + ", totalPage=" + totalPage + ", data=" + data + "}";
    }
}
