package com.github.gzuliyujiang.oaid;

// Stand-in for the device-identifier library: the answer to DeviceID.getOAID.
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}
