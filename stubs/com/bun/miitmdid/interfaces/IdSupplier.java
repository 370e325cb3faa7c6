package com.bun.miitmdid.interfaces;

// Stand-in for the identifier alliance's SDK: the device's identifiers.
public interface IdSupplier {
    String getOAID();
}
