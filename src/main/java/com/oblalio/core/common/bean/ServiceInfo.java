/*
 * Supplies the fields every server request carries and signs the request. HttpUtil calls
 * getServerPublicParams and then putSign on each request's map.
 */
package com.oblalio.core.common.bean;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;

public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("channel", SdkInfo.getInstance().getChannel());
        // Unix time in whole seconds.
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }

    /**
     * Sorts the entries by key, joins them as key=value pairs separated by &, appends the app key,
     * and stores the lower-case hex MD5 of that UTF-8 text under sign. %032x pads the digest to 32
     * characters. For {b=2, a=1}, the signed text is a=1&b=2 followed by the key. The map is
     * changed in place and returned.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(SdkInfo.getInstance().getAppKey());
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            params.put("sign", String.format("%032x", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
