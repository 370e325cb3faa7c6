/*
 * Calls the listener before returning, and returns 0 when ANDROID_ID is set and 1 otherwise.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.*;

// Stand-in for the identifier alliance's SDK: the OAID is the device's ANDROID_ID.
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(id != null, id == null ? null : new IdSupplier() {
            @Override
            public String getOAID() {
                return id;
            }
        });
        return id == null ? 1 : 0;
    }
}
