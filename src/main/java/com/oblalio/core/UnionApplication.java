/*
 * Sets up crash handling, the BaiduAction tracker and the database when the process starts, and
 * shares the application Context through a static getter. The privacy flag is read from
 * preferences in attachBaseContext, which Android calls before onCreate, so onCreate can already
 * decide whether to register device identifiers and request the OAID.
 */
package com.oblalio.core;

import android.app.Application;
import android.content.Context;

import com.baidu.mobads.action.BaiduAction;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.db.DbHelper;
import com.oblalio.core.db.DbManager;
import com.oblalio.core.handler.CrashHandler;
import com.oblalio.core.utils.PreferenceUtil;

public class UnionApplication extends Application {

    /**
     * Null until onCreate runs, so getContext returns null to any earlier caller.
     */
    private static Context sContext;
    private boolean privacyPolicyAgreed = false;


    /**
     * Description : 获取Context
     */
    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();

        CrashHandler.getInstance().init(this.getApplicationContext());
        // Java evaluates arguments left to right, so SdkInfo.init(sContext) runs before
        // getBaiduAppSecretKey reads from the same singleton, and getContext() is non-null because
        // sContext was assigned above.
        BaiduAction.init(getContext(), SdkInfo.getInstance().init(sContext).getBaiduUserActionSetId(), SdkInfo.getInstance().getBaiduAppSecretKey());
        BaiduAction.setPrintLog(SdkInfo.getInstance().isDebugEnable());

        //db
        DbManager.initializeInstance(new DbHelper(sContext));

        if (privacyPolicyAgreed) {
            DeviceIdentifier.register(this);
            DeviceID.getOAID(sContext, new IGetter() {
                @Override
                public void onOAIDGetComplete(String oaid) {
                    DeviceInfo.oaid = oaid;
                    BaiduAction.setOaid(oaid);
                    BaiduAction.setPrivacyStatus(1);
                }

                @Override
                public void onOAIDGetError(Exception e) {
                    // Privacy status is set to 1 on the error path too; only the success path
                    // stores DeviceInfo.oaid and passes it to the tracker.
                    BaiduAction.setPrivacyStatus(1);
                }
            });
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        this.privacyPolicyAgreed = PreferenceUtil.getBoolean(base, "privacy_agreed");
    }

}
