package com.bun.miitmdid.interfaces;

// Stand-in for the identifier alliance's SDK: the answer of MdidSdkHelper.InitSdk.
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
