/*
 * Server response envelope holding a numeric code, a message and a string payload, used as the
 * xdroidmvp network model. Only code 1000 is reported as an auth error; business-error and null
 * checks always answer false. decryptData turns a JSON payload into a map or returns the raw
 * payload, and setEncryptData fills the payload with Gson output.
 */
package com.elritia.cloud.beijing.base;

import cn.droidlover.xdroidmvp.net.IModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elritia.cloud.beijing.utils.Tools;

import java.lang.reflect.Type;
import java.util.HashMap;

public class AppBaseResult implements IModel {

	public static final int SUCCESS = 0;
	public static final int TOKENFAIL = 1000;
	public static final int FAIL = 10000;
	public static final int ERROR = 401;
	public static final String KEY = "KEY_PLACEHOLDER";

	/**
	 * Defaults to SUCCESS, so a response that has no code field counts as a success.
	 */
	private int code=0;
	private String msg;
	private String data;

	public int getCode(){
		return code;
	}

	public void setCode(int code){
		this.code=code;
	}

	public String getMessage(){
		return msg;
	}

	public void setMessage(String msg){
		this.msg=msg;
	}

	public String getData(){
		return data;
	}

	public void setData(String data){
		this.data=data;
	}

	/**
	 * 将 JSON 字符串解析为 HashMap
	 */
	public HashMap<String,Object> decryptData(String encryptDecode) {
		String decodeStr = null;
		// Empty input leaves decodeStr null, and Gson returns null for a null string, so the
		// caller gets null instead of an empty map.
		if (!Tools.isEmpty(encryptDecode)) {
			decodeStr = encryptDecode;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
		// Numbers in the JSON come back as Double in the map, as Gson does for Object values.
		return gson.fromJson(decodeStr,type);
	}

	/**
	 * 返回原始数据，为空时返回 null
	 */
	public String decryptData() {
		String decodeStr = null;
		try {
			// An empty payload yields null rather than an empty string.
			if (!Tools.isEmpty(data)) {
				decodeStr = data ;
			}
			return decodeStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 将对象序列化为 JSON 存入 data
	 */
	public AppBaseResult setEncryptData(Object object) {
		Gson gson = new Gson();
		// Gson writes "null" for a null object, so the payload becomes that text, not an empty
		// value.
		String dataJson = gson.toJson(object);
		try {
			if (!Tools.isEmpty(dataJson)) {
				data =  dataJson;
			} else {
				data = dataJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public boolean isAuthError() {
		return getCode() == TOKENFAIL;
	}

	@Override
	public String getErrorMsg() {
		return null;
	}

	@Override
	public boolean isBizError() {
		return false;
	}

	@Override
	public boolean isNull() {
		return false;
	}
}
