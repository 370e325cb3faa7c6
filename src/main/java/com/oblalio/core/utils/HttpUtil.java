/*
 * Sends every SDK server call as a signed JSON POST with OkHttp and returns the outcome on the
 * main thread. request adds the common params, signs them and posts to the API URL plus the path.
 * answer then turns the reply into onSuccess with the data object or onFailure with a message.
 */
package com.oblalio.core.utils;

import android.os.*;

import com.oblalio.core.common.bean.*;
import com.oblalio.core.interfaces.UnionCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.*;

import org.json.JSONObject;

public class HttpUtil {
    private static final HttpUtil sInstance = new HttpUtil();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static HttpUtil getInstance() { return sInstance; }

    public void post(String url, Map<String, Object> map, Callback callback) {
        // The map becomes the JSON body; enqueue runs the call on OkHttp's own thread and invokes
        // the callback there.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(map).toString());
        mClient.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }

    // callBack, if any, gets "data" or "msg" on the main thread.
    public void request(String path, Map<String, Object> params, UnionCallBack<JSONObject> callBack) {
        // Common params are added before signing, so app_id, channel and time are covered by sign.
        // A caller's key with the same name is overwritten.
        params.putAll(ServiceInfo.getServerPublicParams());
        // The path is appended to the configured URL as given, so that URL needs its trailing
        // slash.
        post(SdkInfo.getInstance().getApiUrl() + path, ServiceInfo.putSign(params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callBack, null, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // Success needs code 0 and a data object; a missing code counts as -1. For
                    // {"code":0,"data":{"is_real":true}}, the callback gets the inner object. Code
                    // 0 without a data object, or any other code, becomes onFailure with msg,
                    // which is empty when the reply has none.
                    answer(callBack, json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null, json.optString("msg"));
                } catch (Exception e) {
                    // An unreadable body or a JSON error becomes a failure carrying the exception
                    // message.
                    answer(callBack, null, e.getMessage());
                }
            }
        });
    }

    private void answer(UnionCallBack<JSONObject> callBack, JSONObject data, String msg) {
        // A null callback drops the result. Otherwise mHandler runs the callback on the main
        // thread: onSuccess when data is present, onFailure otherwise.
        if (callBack == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) callBack.onSuccess(data);
                else callBack.onFailure(msg);
            }
        });
    }
}
