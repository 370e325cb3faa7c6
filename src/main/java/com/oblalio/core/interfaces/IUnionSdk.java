/*
 * Declares the SDK's public calls for a game: init, login, the login-response hook, logout, pay,
 * exit, and four role reports that take the role data as a JSON string. logout takes its callbacks
 * as varargs, so it can be called with none.
 */
package com.oblalio.core.interfaces;

import android.content.Context;

import com.oblalio.core.common.bean.*;
import com.oblalio.core.server.login.LoginResponse;

public interface IUnionSdk {
    void setLogoutCallBack(UnionCallBack unionCallBack);

    void init(Context context, UnionCallBack unionCallBack);

    void login(Context context, UnionCallBack<LoginResponse> unionCallBack);

    void onLoginRsp(Context context, UnionUserInfo unionUserInfo);

    void logout(Context context, UnionCallBack... unionCallBacks);

    void pay(Context context, PayInfo payInfo, UnionCallBack unionCallBack);

    void exit(Context context, ExitCallBack exitCallBack);

    void roleCreate(Context context, String json);

    void roleLogin(Context context, String json);

    void roleUpdate(Context context, String json);

    void roleLogout(Context context, String json);
}
