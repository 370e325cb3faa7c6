/*
 * Obtains the device OAID through MdidSdkHelper. getDeviceIds initializes that SDK with this
 * object as the listener, and OnSupport passes the OAID to the AppIdsUpdater given at
 * construction. Nothing is reported when the supplier is null, and isSupport is not consulted.
 */
package com.oblalio.core.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private AppIdsUpdater mListener = null;

    public OaidHelper(AppIdsUpdater callback) {
        mListener = callback;
    }

    //SDK初始化并获取oaid；
    public void getDeviceIds(Context cxt) {
        initSdk(cxt);
    }

    private int initSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Without a supplier there is no OAID to read, so the updater is never called in that
        // case.
        if (supplier == null) {
            return;
        }
        String oaid = supplier.getOAID();
        if (mListener != null) {
            mListener.OnIdsAvalid(oaid);
        }
    }
}
