package com.elritia.cloud.beijing.net;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elritia.cloud.beijing.base.MyApplication;
import com.elritia.cloud.beijing.entity.RefreshToken;
import com.elritia.cloud.beijing.model.IndexModel;
import com.elritia.cloud.beijing.setting.AppSetting;
import com.elritia.cloud.beijing.ui.activity.login.LoginNewActivity;
import com.elritia.cloud.beijing.ui.activity.login.LoginOneKeyActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DataInterceptor implements Interceptor {
    /**
     * Cast to Activity when a login screen is opened, so an Activity context has to be passed in.
     */
    private Context mContext;
    IndexModel<RefreshToken> indexModel = null;

    public DataInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final String url = request.url().toString();
        Request.Builder builder = request.newBuilder();
        builder.addHeader("clientType", "android");
        // The token is read from preferences on every request, so a token stored by an earlier
        // refresh applies to later calls.
        builder.addHeader("Authorization", "Bearer " + AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken"));
        // The body is read to a string right after this call. OkHttp bodies can be read only once,
        // so the text is kept and wrapped in a fresh ResponseBody before returning.
        Response proceed = chain.proceed(builder.build());
        // 特定条件跳转，判断是否是过期的示例
        String responseBody = proceed.body().string();
        int responseCode = proceed.code();

        // The user is sent to login here, but the 401 response itself still goes back to the
        // caller through the rebuild at the end.
        if (responseCode==401) {
            LoginOneKeyActivity.launch((Activity) mContext);
            // The tokens are set to empty strings, while the cached user info is set to null.
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
            //退出超出时效后，清除用户的本地缓存信息
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO", null);
        } else {
            try {
                // The code field is compared as text. A body that is not JSON, or that has no code
                // field, throws a JSONException that is caught below, so that response passes
                // through unchanged.
                if (new JSONObject(responseBody).getString("code").equals("3003")) {
                    // The first response is closed before the retry, since its text is already
                    // held and chain.proceed opens a new one.
                    proceed.close();
                    String s = null;
                    //使用线程同步锁机制，确保在多线程时后续线程使用新的token再次请求
                    synchronized (this) {
                        try {
                            s = refreshToken();
                            Log.e("22222",url);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A null result means the refresh failed; control then falls through to
                        // the rebuild at the end with the original body text.
                        if (s != null) {
                            Request.Builder newBuilder = request.newBuilder();
                            newBuilder.addHeader("Authorization", "Bearer " + AppSetting.Initial(MyApplication.getContext()).getStringPreferences("accessToken"));
                            Request newRequest = newBuilder.build();
                            // The retried response is returned as it is, without the 401 or code
                            // checks.
                            return chain.proceed(newRequest);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        MediaType mediaType = proceed.body().contentType();
        return proceed.newBuilder()
            .body(ResponseBody.create(mediaType, responseBody))
            .build();
    }

    private IndexModel refreshToken(Request.Builder newBuilder) {
        new Thread(new Runnable() {
            @Override public void run() {
                OkHttpClient okHttpClient = new OkHttpClient();
                //将请求数据包装成FormBody的形式传送
                FormBody formBody = new FormBody.Builder()
                    .add("refreshToken", AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken"))//参数
                    .build();



                //原生OKHttp请求客户端
                Request request = new Request.Builder()
                    .url(Api.getServerUrl()+"session/refresh")//网址
                    .post(formBody)
                    .build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    if (response.code() == 0) {
                        //把response转化为string，返回链接返回的内容
                        String result = response.body().string();
                        try {
                            ObjectMapper om = new ObjectMapper();
                            JsonNode jsonNode = om.readTree(result);
                            indexModel = om.treeToValue(jsonNode, IndexModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        LoginNewActivity.launch((Activity) MyApplication.getContext());
                    }

                    //捕捉异常
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return indexModel;
    }

    /**
     * Posts the stored refresh token as a JSON object under the key refreshToken to
     * session/refresh on the current server URL. It uses a new OkHttpClient with no interceptors,
     * so this call never passes back through this class. When the response code reads 0, it stores
     * both new tokens from data and returns the access token. Any other code opens the one-key
     * login screen, clears the cached user info and both tokens, and returns null. A network
     * failure returns null and leaves the stored tokens as they were.
     */
    private String refreshToken() throws IOException, JSONException {
        String result = null;
        Map<String, String> map = new HashMap<>();
        map.put("refreshToken", AppSetting.Initial(MyApplication.getContext()).getStringPreferences("refreshToken"));
        JSONObject json = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
            .url(Api.getServerUrl()+"session/refresh")
            .post(body)
            .build();
        Response response = null;
        try {

            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        result = response.body().string();
        JSONObject jsonObject = new JSONObject(result);
        // getString coerces the value, so this matches when code arrives as the string "0" or the
        // number 0.
        if (jsonObject.getString("code").equals("0")) {
            String accessToken = jsonObject.getJSONObject("data").getString("accessToken");
            String refreshTokenr = jsonObject.getJSONObject("data").getString("refreshToken");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", jsonObject.getJSONObject("data").getString("accessToken"));
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", jsonObject.getJSONObject("data").getString("refreshToken"));
            return jsonObject.getJSONObject("data").getString("accessToken");
        } else {
            LoginOneKeyActivity.launch((Activity) mContext);
            //退出超出时效后，清除用户的本地缓存信息
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("USER_UP_INFO", null);
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("accessToken", "");
            AppSetting.Initial(MyApplication.getContext()).setStringPreferences("refreshToken", "");
        }
        return null;
    }

}
