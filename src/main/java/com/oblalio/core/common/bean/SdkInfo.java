/*
 * Reads the SDK's settings from the application's manifest meta-data. init loads the Bundle once,
 * and each getter looks up one key in it. Getters called before init read from an empty Bundle.
 */
package com.oblalio.core.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();
    private String packageName;
    private Bundle metaData = new Bundle();

    public static SdkInfo getInstance() { return sInstance; }

    /**
     * If the package can't be found, the error is printed and metaData keeps its previous value.
     * Returns this so calls can be chained.
     */
    public SdkInfo init(Context context) {
        packageName = context.getPackageName();
        try {
            metaData = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return this;
    }

    // Numbers and booleans come typed.
    private String get(String key) { return String.valueOf(metaData.get(key)); }

    public String getPackageName() { return packageName; }

    /**
     * get passes the value through String.valueOf, so a missing key yields the text "null" rather
     * than a null reference.
     */
    public String getAppId() { return get("OBLALIO_APP_ID"); }

    public String getAppKey() { return get("OBLALIO_APP_KEY"); }

    public String getChannel() { return get("OBLALIO_CHANNEL"); }

    public String getApiUrl() { return get("OBLALIO_API_URL"); }

    /**
     * Only a value that reads as "true", ignoring case, enables debug; a missing key gives false.
     */
    public boolean isDebugEnable() { return Boolean.parseBoolean(get("OBLALIO_DEBUG")); }

    /**
     * A missing or non-numeric value makes Long.valueOf throw NumberFormatException.
     */
    public Long getBaiduUserActionSetId() { return Long.valueOf(get("BAIDU_USER_ACTION_SET_ID")); }

    public String getBaiduAppSecretKey() { return get("BAIDU_APP_SECRET_KEY"); }
}
