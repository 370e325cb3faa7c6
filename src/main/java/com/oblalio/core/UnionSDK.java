/*
 * Singleton facade that a game calls for init, login, payment, exit and role reporting, and that
 * also receives Activity lifecycle events. Most calls wrap the caller's UnionCallBack in an inner
 * callback, keep some of these wrappers in public static fields and hand the work to a single
 * LogicAction. Call order matters: setLogoutCallBack must precede init, init creates the user
 * center adapter used later, and onLoginRsp stores the logged-in user that pay and onResume depend
 * on. Lifecycle methods notify ObserverManager with a per-method event code and send broadcasts on
 * resume, pause and stop.
 */
package com.oblalio.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.oblalio.core.action.LogicAction;
import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.bean.UserPrivacyConfig;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.ExitCallBack;
import com.oblalio.core.interfaces.IActivityLifecycle;
import com.oblalio.core.interfaces.IUnionSdk;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.server.observer.EventMessage;
import com.oblalio.core.server.observer.ObserverManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.status.PayOrderInfo;
import com.oblalio.core.status.SDKTimerTask;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.PreferenceUtil;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class UnionSDK implements IActivityLifecycle, IUnionSdk {

    /**
     * Static wrappers can be reached without a reference to this instance; each is replaced the
     * next time the method that builds it is called.
     */
    public static LogicAction.ExitInnerCallback sExitInnerCallback = null;
    public static LoginManager.LoginInnerCallback sLoginInnerCallback = null;
    /**
     * Recreated on every init call.
     */
    public SDKUserInfo sdkUserInfo = null;
    public PayOrderInfo payOrderInfo = null;
    public UserPrivacyConfig userPrivacyConfig = null;
    /**
     * Set to true by onResume.
     */
    public boolean isResume = false;
    public boolean isRealName = false;
    public static LogicAction.LogoutInnerCallback sLogoutInnerCallback = null;
    public static PayManager.PayInnerCallback sPayInnerCallback = null;

    private static UnionSDK sInstance = null;
    private UserCenterAdapter mUserCenterAdapter;
    private LogicAction mLogicAction;
    /**
     * Set by onLoginRsp; pay fails with "login first" while it is null, and onResume retries the
     * real-name check only once it is set.
     */
    private UnionUserInfo mUserInfo; //用户登录渠道内部返回的数据


    /**
     * Lazily creates the single instance on first call; the constructor is private, so instances
     * come only from here.
     */
    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }

        return sInstance;
    }

    private UnionSDK() {
        mLogicAction = new LogicAction();
    }


    /**
     * description : 设置登出回调接口
     */
    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        LogUtil.d("UnionSDK setLogoutCallBack");
        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK logout fail,UnionCallBack can not be null");
        }

        // Kept static because init checks this field; onDestroy clears it, so setLogoutCallBack
        // must be called again before a later init can succeed.
        sLogoutInnerCallback = mLogicAction.new LogoutInnerCallback(unionCallBack);

    }


    @Override
    public void init(Context context, UnionCallBack unionCallBack) {
        LogUtil.d("UnionSDK init");
        // Runs before the argument checks, so even a failing init replaces sdkUserInfo and
        // reinitialises the timer data.
        sdkUserInfo = new SDKUserInfo();
        SDKTimerTask.getInstance().initData();
        LogicAction.InitInnerCallback initInnerCallback = mLogicAction.new InitInnerCallback(unionCallBack);

        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK init fail,UnionCallBack can not be null");
        }

        // A null context is reported through the callback and returns, unlike a null callback,
        // which throws.
        if (context == null) {
            LogUtil.e("UnionSDK init fail,context can not be null");
            initInnerCallback.onFailure("UnionSDK init fail,context can not be null");
            return;
        }
        // Without a logout callback init reports a failure and stops.
        if (sLogoutInnerCallback == null) {
            LogUtil.e("UnionSDK init fail,請把setLogoutCallBack放在init接口前調用");
            initInnerCallback.onFailure("UnionSDK init fail,請把setLogoutCallBack放在init接口前調用");
            return;
        }
        // Created only once both checks pass; onLoginRsp later hands the user info to this
        // adapter.
        mUserCenterAdapter = new UserCenterAdapter(context);
        mLogicAction.init(context, initInnerCallback);

    }


    @Override
    public void login(Context context, UnionCallBack<LoginResponse> unionCallBack) {
        LogUtil.d("UnionSDK login");
        // Kept in a static field and also passed to LogicAction.login below.
        sLoginInnerCallback = LoginManager.getInstance().new LoginInnerCallback(unionCallBack);

        if (unionCallBack == null) {
            throw new RuntimeException("UnionCallBack<LoginResponse> can not be null.");
        }

        if (context == null) {
            LogUtil.e("UnionSDK login fail,context can not be null");
            sLoginInnerCallback.onFailure("UnionSDK login fail,context can not be null");
            return;
        }

        mLogicAction.login(context, sLoginInnerCallback);
    }


    @Override
    public void onLoginRsp(Context context, UnionUserInfo unionUserInfo) {
        LogUtil.d("UnionSDK onLoginRsp");
        LogUtil.d("UnionSDK UnionUserInfo = " + unionUserInfo);

        // The account is replaced with what UserDao.findPassword returns for the key "cur" and the
        // id with the static SDKUserInfo.userId, overriding the values the channel returned.
        unionUserInfo.setUnion_user_account(UserDao.getInstance().findPassword("cur"));
        unionUserInfo.setUnion_user_id(SDKUserInfo.userId);

        mUserCenterAdapter.setUserInfo(unionUserInfo);
        mUserInfo = unionUserInfo;
        UserManager.getInstance().setUserInfo(mUserInfo);

        // Builds a UserInfo from account, id and access token and runs the real-name check with no
        // callback; onResume repeats this while isRealName is false.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(mUserInfo.getUnion_user_account());
        userInfo.setUid(mUserInfo.getUnion_user_id());
        userInfo.setToken(mUserInfo.getAccess_token());
        mLogicAction.checkRealName(userInfo, null);
    }


    @Override
    public void logout(Context context, UnionCallBack... unionCallBacks) {
        // Resets the static pay coin count to 0 before logging out; the result goes to the
        // callback registered by setLogoutCallBack.
        SDKUserInfo.payCoin = 0;
        mLogicAction.logout(context, mUserCenterAdapter, sLogoutInnerCallback);
    }

    @Override
    public void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack) {

        LogUtil.d("UnionSDK pay");
        LogUtil.d("setUserInfo = " + mUserInfo);
        LogUtil.d("payInfo = " + payInfo);
        sPayInnerCallback = new PayManager.PayInnerCallback(unionCallBack);

        if (unionCallBack == null) {
            throw new RuntimeException("UnionSDK pay fail,UnionCallBack can not be null");
        }

        if (context == null) {
            LogUtil.e("UnionSDK pay fail,context can not be null");
            sPayInnerCallback.onFailure("UnionSDK pay fail,context can not be null");
            return;
        }

        // First pass over PayInfo's declared fields, skipping union_extend, pay_type and synthetic
        // fields: a null value or an Integer equal to 0 is only logged, so an Integer field x
        // holding 0 logs "x can not be 0" and the payment continues.
        Field[] payInfoFields = payInfo.getClass().getDeclaredFields();
        for (Field field : payInfoFields) {
            field.setAccessible(true);
            try {

                if (!field.getName().equals("union_extend") && !field.getName().equals("pay_type") && !field.isSynthetic()) {
                    if (field.get(payInfo) == null) {
                        LogUtil.e(field.getName() + " can not be " + field.get(payInfo));
                        continue;
                    } else if (field.get(payInfo).getClass().getName().equals("java.lang.Integer")
                            && ((Integer) field.get(payInfo)).intValue() == 0) {

                        LogUtil.e(field.getName() + " can not be " + field.get(payInfo));
                    }
                }


            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }

        if (mUserInfo == null) {
            sPayInnerCallback.onFailure("UnionSDK pay fail,login first");
            return;
        }
        // Second pass over the logged-in user's fields, skipping union_app_id, union_channel and
        // synthetic fields: the first null field stops the payment, so a null field x fails with
        // "x can not be null" through the pay callback.
        Field[] userInfoFields = mUserInfo.getClass().getDeclaredFields();
        for (Field field : userInfoFields) {
            field.setAccessible(true);
            try {

                if (!field.getName().equals("union_app_id") && !field.getName().equals("union_channel") && !field.isSynthetic()) {
                    if (field.get(mUserInfo) == null) {
                        String result = field.getName() + " can not be " + field.get(mUserInfo);
                        LogUtil.e(result);
                        sPayInnerCallback.onFailure(result);

                        return;
                    }
                }


            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            }
        }

        // The caller's own callback, not the stored wrapper, goes to the real-name check that runs
        // before payment.
        mLogicAction.checkRealNameAndPay(mUserInfo.getUnion_user_id(), mUserInfo, payInfo, unionCallBack);
    }

    @Override
    public void exit(Context context, ExitCallBack exitCallBack) {
        LogUtil.d("UnionSDK exit");
        // The wrapper receives the user center adapter, which is still null if init has not run.
        sExitInnerCallback = mLogicAction.new ExitInnerCallback(mUserCenterAdapter, exitCallBack);

        if (exitCallBack == null) {
            throw new RuntimeException("UnionSDK exit fail,UnionCallBack can not be null");
        }

        // With no context the game is told to continue instead of exiting.
        if (context == null) {
            LogUtil.e("UnionSDK exit fail,context can not be null");
            sExitInnerCallback.onContinueGame();
            return;
        }

        mLogicAction.exit(context);
    }


    @Override
    public void roleCreate(Context context, String json) {
        LogUtil.d("UnionSDK roleCreate = ", json);
        // Role events share LogicAction.roleBehavior and differ only by type: roleCreate passes 0,
        // roleLogin 1, roleUpdate 2 and roleLogout 3.
        mLogicAction.roleBehavior(context, json, 0);

        // In debug mode the raw JSON is also shown as a short toast.
        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void roleLogin(Context context, String json) {
        LogUtil.d("UnionSDK roleLogin = ", json);
        mLogicAction.roleBehavior(context, json, 1);

        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void roleUpdate(Context context, String json) {
        LogUtil.d("UnionSDK roleUpdate = ", json);
        mLogicAction.roleBehavior(context, json, 2);

        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void roleLogout(Context context, String json) {
        LogUtil.d("UnionSDK roleLogout = ", json);
        mLogicAction.roleBehavior(context, json, 3);

        if (SdkInfo.getInstance().isDebugEnable()) {
            Toast.makeText(context, json, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.d("UnionSDK onCreate");
        // Observers get the code for this method: 501 here, 502 in onPause and 503 in onResume.
        ObserverManager.getInstance().notifyObservers(new EventMessage(501, activity));
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("UnionSDK onStart");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("UnionSDK onResume");

        // The floating window is shown only while the is_login preference is true and init has
        // created the adapter; onPause hides it again.
        if (PreferenceUtil.getBoolean(activity.getApplicationContext(), "is_login") && mUserCenterAdapter != null) {
            mUserCenterAdapter.showFloatWindow();
        }

        ObserverManager.getInstance().notifyObservers(new EventMessage(503, activity));

        // Resume, pause and stop each send a broadcast with a matching action name so receivers
        // can follow the Activity state.
        activity.sendBroadcast(new Intent().setAction("com.dalan.onResume"));
        isResume = true;

        // Retries the real-name check on every resume while a user is logged in and isRealName is
        // still false.
        if (!isRealName && mUserInfo != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAccount(mUserInfo.getUnion_user_account());
            userInfo.setUid(mUserInfo.getUnion_user_id());
            userInfo.setToken(mUserInfo.getAccess_token());

            mLogicAction.checkRealName(userInfo, null);
        }
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("UnionSDK onPause");

        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.hideFloatWindow();
        }

        ObserverManager.getInstance().notifyObservers(new EventMessage(502, activity));
        activity.sendBroadcast(new Intent().setAction("com.dalan.onPause"));

    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("UnionSDK onStop");
        activity.sendBroadcast(new Intent().setAction("com.dalan.onStop"));
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("UnionSDK onDestroy");
        // Clearing the login flag keeps the float window hidden on later resumes until the flag is
        // set true again, and dropping the logout callback makes a later init fail until
        // setLogoutCallBack is called.
        PreferenceUtil.putBoolean(activity.getApplicationContext(), "is_login", false);
        sLogoutInnerCallback = null;

        if (mUserCenterAdapter != null) {
            // The heartbeat stop event is posted only when init has created the adapter; the order
            // timer is closed if an order exists, and the SDK timer task always.
            EventBus.getDefault().post(new HeartbeatEvent(false));
            mUserCenterAdapter.release();
        }

        if (payOrderInfo != null) payOrderInfo.closeTimer();
        SDKTimerTask.getInstance().closeTask();
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d("UnionSDK onRestart");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.d("UnionSDK onActivityResult");
        // Activity results reach the user center only after init has created the adapter; before
        // that they are dropped.
        if (mUserCenterAdapter != null) {
            mUserCenterAdapter.onActivityResult(requestCode, resultCode, intent);
        }
    }


}
