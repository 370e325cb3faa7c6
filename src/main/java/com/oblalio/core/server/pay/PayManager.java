/*
 * Places an order with the server and opens the returned payment page. pay sends the user's id and
 * token plus every PayInfo field, records the new order number and fee in PayOrderInfo, and then
 * starts an ACTION_VIEW intent for the pay URL. Failures go to UnionSDK.sPayInnerCallback; success
 * is reported later, when the order check sees the payment.
 */
package com.oblalio.core.server.pay;

import android.app.Activity;
import android.content.*;
import android.net.Uri;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.*;
import com.oblalio.core.interfaces.*;
import com.oblalio.core.status.*;
import com.oblalio.core.utils.HttpUtil;

import java.lang.reflect.Field;
import java.util.*;

import org.json.JSONObject;

public class PayManager {
    public static final int PAY_REQUEST_CODE = 2048;
    private static final PayManager sInstance = new PayManager();

    public static class PayInnerCallback extends InnerCallBack<Object> {
        public PayInnerCallback(UnionCallBack<Object> callBack) { super(callBack); }
    }

    public static PayManager getInstance() { return sInstance; }

    public void pay(Context context, UnionUserInfo unionUserInfo, PayInfo payInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", unionUserInfo.getUnion_user_id());
        params.put("access_token", unionUserInfo.getAccess_token());
        try {
            // setAccessible is needed because PayInfo's fields are private, and synthetic fields
            // are skipped. Each remaining field is sent under its Java name with its current
            // value; for example, a fee of 600 goes out as total_fee=600.
            for (Field field : PayInfo.class.getDeclaredFields()) {
                field.setAccessible(true);
                if (!field.isSynthetic()) params.put(field.getName(), field.get(payInfo));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        HttpUtil.getInstance().request("pay/order", params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String orderNo = data.optString("order_no");
                PayOrderInfo.addOrder(orderNo, payInfo.getTotal_fee());
                // context must be an Activity for startActivityForResult. PAY_REQUEST_CODE lets
                // UserCenterAdapter recognise the return and trigger checkPayOrder.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SDKUserInfo.payUrl + "?order_no=" + orderNo));
                ((Activity) context).startActivityForResult(intent, PAY_REQUEST_CODE);
            }

            @Override
            public void onFailure(String msg) {
                UnionSDK.sPayInnerCallback.onFailure(msg);
            }
        });
    }
}
