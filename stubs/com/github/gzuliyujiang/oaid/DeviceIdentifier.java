package com.github.gzuliyujiang.oaid;

import android.app.Application;

// Stand-in for the device-identifier library: register comes before DeviceID.getOAID.
public class DeviceIdentifier {
    static boolean registered;

    public static void register(Application application) { registered = true; }
}
