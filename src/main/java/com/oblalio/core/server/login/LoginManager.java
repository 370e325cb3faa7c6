/*
 * Runs account login and registration through one dialog. It prefills the last account and its
 * saved password from UserDao and sends the entered pair to user/login or user/register. On
 * success it saves the credentials, records the session, reports it and starts the heartbeat, all
 * before answering the caller. Empty input fails at once without a request.
 */
package com.oblalio.core.server.login;

import android.app.AlertDialog;
import android.content.*;
import android.widget.EditText;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.interfaces.*;
import com.oblalio.core.status.SDKUserInfo;
import com.oblalio.core.utils.*;

import java.util.*;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();

    /**
     * A typed wrapper over InnerCallBack so the login result type appears in LogicAction's
     * signature.
     */
    public class LoginInnerCallback extends InnerCallBack<LoginResponse> {
        public LoginInnerCallback(UnionCallBack<LoginResponse> callBack) { super(callBack); }
    }

    public static LoginManager getInstance() { return sInstance; }

    public void login(Context context, LoginInnerCallback loginInnerCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("账号登录");
        EditText[] fields = LogicAction.addForm(builder, "账号", "密码");
        // The row named cur holds the last account that logged in, not a password. Its value is
        // then used to look up that account's password.
        String cur = UserDao.getInstance().findPassword("cur");
        if (cur != null) {
            fields[0].setText(cur);
            fields[1].setText(UserDao.getInstance().findPassword(cur));
        }
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String account = fields[0].getText().toString();
                String password = fields[1].getText().toString();
                // The negative button registers and the positive button logs in; both share this
                // listener.
                boolean register = which == DialogInterface.BUTTON_NEGATIVE;
                if (account.isEmpty() || password.isEmpty()) {
                    loginInnerCallback.onFailure("账号和密码不能为空");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("account", account);
                params.put("password", password);
                HttpUtil.getInstance().request(register ? "user/register" : "user/login", params, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The account's row keeps its password and cur is pointed at the account,
                        // so the next dialog is prefilled with this pair.
                        UserDao.getInstance().savePassword(account, password);
                        UserDao.getInstance().savePassword("cur", account);
                        // The heartbeat sends this value as user_id.
                        SDKUserInfo.userId = data.optString("user_id");
                        PreferenceUtil.putBoolean(context, "is_login", true);
                        UnionUserInfo unionUserInfo = new UnionUserInfo();
                        unionUserInfo.setAccess_token(data.optString("access_token"));
                        // onLoginRsp sets UserManager, which the uploads read.
                        UnionSDK.getInstance().onLoginRsp(context, unionUserInfo);
                        // A registration reports both register and login, while a login reports
                        // only login. HeartbeatEvent(true) then makes SDKTimerTask restart its
                        // timer.
                        if (register) UnionSDK.getInstance().sdkUserInfo.uploadRegisterInfo("account");
                        UnionSDK.getInstance().sdkUserInfo.uploadLoginInfo("account");
                        EventBus.getDefault().post(new HeartbeatEvent(true));
                        loginInnerCallback.onSuccess(new LoginResponse(data));
                    }

                    @Override
                    public void onFailure(String msg) {
                        loginInnerCallback.onFailure(msg);
                    }
                });
            }
        };
        builder.setPositiveButton("登录", listener).setNegativeButton("注册", listener).show();
    }
}
