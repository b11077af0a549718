/* Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry here: only the members this app calls. */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import okhttp3.Request;

/** A GET request; {@link #execute(FileCallback)} runs it asynchronously. */
public class GetRequest {

    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    /** Downloads the response body through the callback (progress and result on the main thread). */
    public void execute(FileCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException | NullPointerException e) {
            callback.deliverFailure(null, null, e);
            return;
        }
        OkGo.getOkHttpClient().newCall(request).enqueue(callback.asOkHttpCallback());
    }
}
