package com.oblalio.core.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Starts MdidSdkHelper and passes the OAID to the listener when the identifier service reports
 * back.
 */
public class OaidHelper implements IIdentifierListener {
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private AppIdsUpdater _listener = null;

    public OaidHelper(AppIdsUpdater callback) {
        _listener = callback;
    }

    //SDK初始化并获取oaid；
    public void getDeviceIds(Context cxt) {
        CallFromReflect(cxt);
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // isSupport is not checked. Any non-null supplier's OAID is forwarded, and with a null
        // supplier the listener is never called.
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        if (_listener != null) {
            _listener.OnIdsAvalid(oaid);
        }
    }
}
