/*
 * Reports login, register, activate and pay events to BaiduAction and to the server's
 * trackapi/othersdk endpoint. Each upload method except uploadActivateInfo logs a BaiduAction
 * event with a small JSON payload, then calls otherSDKUp. otherSDKUp builds signed public
 * parameters plus device extras carrying the action, order number and charge, and posts them
 * asynchronously. Server responses are only logged. A login also starts the pay-order check timer
 * when none is running.
 */
package com.oblalio.core.status;

import com.baidu.mobads.action.BaiduAction;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.DeviceInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.ServiceInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;
import com.oblalio.core.utils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUserInfo implements IUploadToSDKInfo {
    public static String payUrl = "https://sdkh5.gamesdk.example/pay/";
    public static String userId;
    public static int payCoin = 0;
    public static double gameRate = 1.0;

    private static void otherSDKUp(String action, String orderNo, int totalCharge) {
        UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // An empty token is used when there is no user or the user has no access token.
        String token = userInfo == null ? "" : (userInfo.getAccess_token() == null ? "" : userInfo.getAccess_token());
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        params.put("access_token", token);
        Map<String, Object> map = ServiceInfo.putSign(params);

        HashMap<String, Object> extraData = DeviceInfo.getInstance().getExtraData();
        extraData.put("os_type", 1);
        extraData.put("sdk", "baidu");
        extraData.put("other_sdk_version", "1_8");
        extraData.put("action", action);
        extraData.put("order_no", orderNo);
        extraData.put("total_charge", totalCharge);

        // The extra data is attached after ServiceInfo.putSign has already returned the map.
        map.put("extra", extraData);

        HttpUtil.getInstance().post(SdkInfo.getInstance().getApiUrl() + "trackapi/othersdk", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("response = " + response.toString());
                // body().string() consumes the response body, so it can be read only once here.
                LogUtil.d("server response message : " + response.body().string());
            }
        });
    }

    public static String getSDKParameter() {
        return SdkInfo.getInstance().getBaiduUserActionSetId().toString();
    }

    @Override
    public void uploadPayInfo(String orderId, int fee) {
        JSONObject payInfo = new JSONObject();
        try {
            // BaiduAction gets the raw fee, while the server gets fee / 100 by integer division;
            // for example, 1999 becomes 19.
            payInfo.put("purchase_money", fee);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("PURCHASE", payInfo);

        otherSDKUp("pay", orderId, fee / 100);
    }

    @Override
    public void uploadLoginInfo(String loginType) {
        // A new PayOrderInfo is created and started only when PayOrderInfo reports no running
        // timer, and it replaces the one held in UnionSDK.
        if (!PayOrderInfo.getIsRunTimer()) {
            UnionSDK.getInstance().payOrderInfo = new PayOrderInfo();
            UnionSDK.getInstance().payOrderInfo.startTimerPayOrderCheck();
        }
        JSONObject loginInfo = new JSONObject();
        try {
            // The login type is sent under the key "Type"; JSONException is only printed, and the
            // event is still logged with whatever the object holds.
            loginInfo.put("Type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("LOGIN", loginInfo);
        otherSDKUp("login", "", 0);
    }

    @Override
    public void uploadRegisterInfo(String registerType) {
        JSONObject registerInfo = new JSONObject();
        try {
            registerInfo.put("Type", registerType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaiduAction.logAction("REGISTER", registerInfo);
        otherSDKUp("register", "", 0);
    }

    @Override
    public void uploadActivateInfo() {
        // Activation goes only to the server, with an empty order number and zero charge; no
        // BaiduAction event is logged.
        otherSDKUp("activate", "", 0);
    }
}
