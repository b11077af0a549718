package com.elritia.cloud.beijing.model;

import cn.droidlover.xdroidmvp.net.IModel;

import com.elritia.cloud.beijing.base.AppBaseResult;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Response of a single object: code, msg and data of type T. Gson fills it for the Retrofit
 * services and Jackson (through the fields behind the getters) for the token refresh in
 * DataInterceptor.
 * The captcha calls put pic and key at the top level, the geocoder answers with status and
 * result, and collect/praise return the new counts at the top level.
 * A non-zero code is left to the presenters (they read getCode and getMsg), so only the token
 * failure code counts as an auth error, as in AppBaseResult.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexModel<T> implements IModel {

    private int code;
    private String msg;
    private T data;

    private String pic;
    private String key;

    private int status;
    private T result;

    private int collectNum;
    private int praiseNum;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getPic() {
        return pic;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public int getPraiseNum() {
        return praiseNum;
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
        return "IndexModel{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
