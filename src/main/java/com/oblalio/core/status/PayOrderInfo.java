/*
 * Tracks orders awaiting payment and polls the server for their status. addOrder records an order
 * number with its fee, and checkPayOrder queries pay/query for each order. A paid answer removes
 * the order, adds the fee to SDKUserInfo.payCoin, reports the payment and notifies
 * UnionSDK.sPayInnerCallback. The order map and the running flag are static; the timer belongs to
 * one instance.
 */
package com.oblalio.core.status;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.utils.*;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PayOrderInfo {
    private static final Map<String, Integer> sOrders = new ConcurrentHashMap<>();
    private static boolean sIsRunTimer = false;
    private Timer mTimer;

    public static void addOrder(String orderNo, int fee) { sOrders.put(orderNo, fee); }

    public static boolean getIsRunTimer() { return sIsRunTimer; }

    /**
     * Polls at once and then every 10 seconds (10 * 1000 ms) on the timer's thread; the answers
     * still arrive on the main thread.
     */
    public void startTimerPayOrderCheck() {
        sIsRunTimer = true;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkPayOrder();
            }
        }, 0, 10 * 1000);
    }

    public void checkPayOrder() {
        // ConcurrentHashMap lets this loop run while another thread adds or removes orders. An
        // unpaid order stays in the map and is queried again on the next check.
        for (String orderNo : sOrders.keySet()) {
            Map<String, Object> params = new HashMap<>();
            params.put("order_no", orderNo);
            HttpUtil.getInstance().request("pay/query", params, new UnionCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // Answers come one by one on the main thread.
                    if ("paid".equals(data.optString("status")) && sOrders.containsKey(orderNo)) {
                        // The containsKey check keeps an order from being credited twice when two
                        // checks both get a paid answer for it.
                        int fee = sOrders.remove(orderNo);
                        SDKUserInfo.payCoin += fee;
                        UnionSDK.getInstance().sdkUserInfo.uploadPayInfo(orderNo, fee);
                        UnionSDK.sPayInnerCallback.onSuccess(orderNo);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    LogUtil.w(msg);
                }
            });
        }
    }

    /**
     * Cancels this instance's timer, if it has one, and clears the shared running flag.
     */
    public void closeTimer() {
        if (mTimer != null) mTimer.cancel();
        sIsRunTimer = false;
    }
}
