/*
 * Carries out the SDK's core actions: init asks for phone-state and storage permissions through a
 * PermissionFragment and then reports activation; login hands off to LoginManager; checkRealName
 * asks the server whether the user is identity-verified and re-opens a form until the answer is
 * yes; checkRealNameAndPay runs that check before PayManager places an order; logout stops the
 * heartbeat and clears the session; exit confirms with a dialog. mContext is set only by init, so
 * the real-name dialog and checkRealNameAndPay need init to have run first. Server replies arrive
 * through HttpUtil on the main thread.
 */
package com.oblalio.core.action;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.widget.*;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.adapter.UserCenterAdapter;
import com.oblalio.core.common.bean.*;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.interfaces.*;
import com.oblalio.core.permission.*;
import com.oblalio.core.server.login.LoginManager;
import com.oblalio.core.server.pay.PayManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.*;

import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.json.*;

public class LogicAction {
    private Context mContext;

    /**
     * A typed wrapper so the init result has its own type; it only forwards to the wrapped
     * UnionCallBack.
     */
    public class InitInnerCallback extends InnerCallBack<Object> {
        public InitInnerCallback(UnionCallBack<Object> callBack) { super(callBack); }
    }

    public class LogoutInnerCallback extends InnerCallBack<Object> {
        public LogoutInnerCallback(UnionCallBack<Object> callBack) { super(callBack); }
    }

    /**
     * Wraps the game's ExitCallBack so that choosing to exit first releases the floating
     * user-center button. mAdapter may be null; mExitCallBack must not be.
     */
    public class ExitInnerCallback implements ExitCallBack {
        private UserCenterAdapter mAdapter;
        private ExitCallBack mExitCallBack;

        public ExitInnerCallback(UserCenterAdapter adapter, ExitCallBack exitCallBack) {
            mAdapter = adapter;
            mExitCallBack = exitCallBack;
        }

        @Override
        public void onExit() {
            if (mAdapter != null) mAdapter.release();
            mExitCallBack.onExit();
        }

        @Override
        public void onContinueGame() { mExitCallBack.onContinueGame(); }
    }

    /**
     * Builds a vertical stack of EditTexts, one per hint and in hint order, and sets it as the
     * dialog's view. It returns the fields so the caller can read fields[i] when a button is
     * pressed. With no hints, the dialog gets an empty layout and the method returns an empty
     * array.
     */
    public static EditText[] addForm(AlertDialog.Builder builder, String... hints) {
        LinearLayout layout = new LinearLayout(builder.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            fields[i] = new EditText(builder.getContext());
            fields[i].setHint(hints[i]);
            layout.addView(fields[i]);
        }
        builder.setView(layout);
        return fields;
    }

    /**
     * context must be an Activity, because the fragment is attached through its FragmentManager.
     * commitNow attaches the fragment before startForPermissionResult is called.
     * PermissionCallBack carries no grant result, and the code reports success whenever onCallBack
     * runs.
     */
    public void init(Context context, InitInnerCallback initInnerCallback) {
        mContext = context;
        PermissionFragment fragment = new PermissionFragment();
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        fragment.startForPermissionResult(permissions, 1024, new PermissionCallBack() {
            @Override
            public void onCallBack() {
                UnionSDK.getInstance().sdkUserInfo.uploadActivateInfo();
                initInnerCallback.onSuccess("init success");
            }
        });
    }

    public void login(Context context, LoginManager.LoginInnerCallback loginInnerCallback) {
        LoginManager.getInstance().login(context, loginInnerCallback);
    }

    /**
     * Starts a check with no name fields; postRealName fills the fresh map with the user's id and
     * token.
     */
    public void checkRealName(UserInfo userInfo, UnionCallBack callBack) {
        postRealName(userInfo, new HashMap<String, Object>(), callBack);
    }

    /**
     * Posts to user/realname and stores is_real in UnionSDK.isRealName. A false answer opens the
     * form, whose submit calls this method again with real_name and id_card added. The cycle
     * repeats until the server answers true or a request fails. callBack may be null, and if the
     * form is dismissed it gets no answer.
     */
    private void postRealName(UserInfo userInfo, Map<String, Object> params, UnionCallBack callBack) {
        params.put("user_id", userInfo.getUid());
        params.put("access_token", userInfo.getToken());
        HttpUtil.getInstance().request("user/realname", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                UnionSDK.getInstance().isRealName = data.optBoolean("is_real");
                if (!UnionSDK.getInstance().isRealName) {
                    showRealNameDialog(userInfo, callBack);
                } else if (callBack != null) {
                    callBack.onSuccess(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callBack != null) callBack.onFailure(msg);
            }
        });
    }

    private void showRealNameDialog(UserInfo userInfo, UnionCallBack callBack) {
        // Builds on mContext, so init must already have set it.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("实名认证");
        EditText[] fields = addForm(builder, "姓名", "身份证号");
        builder.setPositiveButton("提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, Object> params = new HashMap<>();
                params.put("real_name", fields[0].getText().toString());
                params.put("id_card", fields[1].getText().toString());
                postRealName(userInfo, params, callBack);
            }
        }).show();
    }

    /**
     * Builds a UserInfo from the game-side uid and the union access token so the same verification
     * flow can be reused. Only a verified user reaches PayManager.pay. A failed check, including a
     * network error, is reported through UnionSDK.sPayInnerCallback.
     */
    public void checkRealNameAndPay(String uid, UnionUserInfo unionUserInfo, PayInfo payInfo, UnionCallBack unionCallBack) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setToken(unionUserInfo.getAccess_token());
        checkRealName(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                PayManager.getInstance().pay(mContext, unionUserInfo, payInfo);
            }

            @Override
            public void onFailure(String msg) {
                UnionSDK.sPayInnerCallback.onFailure(msg);
            }
        });
    }

    /**
     * Posting HeartbeatEvent(false) makes SDKTimerTask cancel its heartbeat timer. The is_login
     * flag and UserManager are then cleared and the floating button is removed, all before the
     * caller is told, so the callback sees a logged-out state.
     */
    public void logout(Context context, UserCenterAdapter adapter, LogoutInnerCallback logoutInnerCallback) {
        EventBus.getDefault().post(new HeartbeatEvent(false));
        PreferenceUtil.putBoolean(context, "is_login", false);
        UserManager.getInstance().setUserInfo(null);
        if (adapter != null) adapter.release();
        logoutInnerCallback.onSuccess("logout success");
    }

    /**
     * Both buttons share one listener that tells them apart by which. The positive button goes to
     * onExit; anything else, such as the negative button, goes to onContinueGame. Both calls go to
     * UnionSDK.sExitInnerCallback.
     */
    public void exit(Context context) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) UnionSDK.sExitInnerCallback.onExit();
                else UnionSDK.sExitInnerCallback.onContinueGame();
            }
        };
        new AlertDialog.Builder(context).setTitle("确定退出游戏吗？")
                .setPositiveButton("退出", listener).setNegativeButton("继续游戏", listener).show();
    }

    /**
     * Copies every top-level key of the role JSON into the request, adds type, and fires
     * role/report with no callback. Invalid JSON is logged and nothing is sent. A JSON key named
     * type is overwritten by the argument. For example, {"role_id":"7"} with type 2 sends
     * role_id=7 and type=2, plus the common signed params HttpUtil adds.
     */
    public void roleBehavior(Context context, String json, int type) {
        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject role = new JSONObject(json);
            for (Iterator<String> keys = role.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, role.get(key));
            }
        } catch (JSONException e) {
            LogUtil.e(e.toString());
            return;
        }
        params.put("type", type);
        HttpUtil.getInstance().request("role/report", params, null);
    }
}
