/*
 * Each call is stored as one string in the static calls list, which tests search with contains.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.*;

// Stand-in for the ad-attribution SDK: it keeps and logs each call and sends nothing.
public class BaiduAction {
    public static final List<String> calls = new ArrayList<>();

    private static void keep(String call) {
        calls.add(call);
        Log.d("BaiduAction", call);
    }

    public static void init(Context context, long actionSetId, String secretKey) {
        keep("init " + actionSetId + " " + secretKey);
    }

    public static void setPrintLog(boolean print) { keep("setPrintLog " + print); }

    public static void setOaid(String oaid) { keep("setOaid " + oaid); }

    public static void setPrivacyStatus(int status) { keep("setPrivacyStatus " + status); }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        keep("onRequestPermissionsResult " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String type, JSONObject params) { keep(type + " " + params); }
}
