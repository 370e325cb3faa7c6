package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.provider.Settings;

// Stand-in for the phone makers' identifier service: the OAID is the device's ANDROID_ID.
public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (DeviceIdentifier.registered && id != null) getter.onOAIDGetComplete(id);
        else getter.onOAIDGetError(new IllegalStateException("no OAID"));
    }
}
