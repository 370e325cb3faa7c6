/*
 * Collects device details for server requests into a fresh map on each call: the oaid, the device
 * model and the Android release string. oaid is a public static field set from outside and is null
 * until it is set.
 */
package com.oblalio.core.common.bean;

import android.os.Build;

import java.util.HashMap;

public class DeviceInfo {
    public static String oaid;
    private static final DeviceInfo sInstance = new DeviceInfo();

    public static DeviceInfo getInstance() { return sInstance; }

    public HashMap<String, Object> getExtraData() {
        HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("oaid", oaid);
        extraData.put("model", Build.MODEL);
        extraData.put("os_version", Build.VERSION.RELEASE);
        return extraData;
    }
}
