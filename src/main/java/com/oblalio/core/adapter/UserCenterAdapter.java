/*
 * Shows a floating button over the game Activity once a user is set; tapping it opens a
 * user-center dialog with the account and an option to switch account through UnionSDK.logout.
 * release removes the button from its parent. onActivityResult starts a pay-order check when the
 * payment page returns.
 */
package com.oblalio.core.adapter;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.view.*;
import android.widget.*;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.server.pay.PayManager;

public class UserCenterAdapter {
    private Activity mActivity;
    private UnionUserInfo mUserInfo;
    private Button mFloatButton;

    /**
     * The context must be an Activity; otherwise the cast throws.
     */
    public UserCenterAdapter(Context activity) { mActivity = (Activity) activity; }

    public void setUserInfo(UnionUserInfo userInfo) {
        mUserInfo = userInfo;
        // The login dialog does not pause the game.
        showFloatWindow();
    }

    /**
     * Does nothing until setUserInfo has supplied a user. The button is built and added to the
     * content view once; later calls only make it visible again. Because release sets the field to
     * null, the next call builds and adds a new button.
     */
    public void showFloatWindow() {
        if (mUserInfo == null) return;
        if (mFloatButton == null) {
            mFloatButton = new Button(mActivity);
            mFloatButton.setText("用户");
            mFloatButton.setTextColor(Color.WHITE);
            mFloatButton.setBackgroundColor(Color.rgb(0xE6, 0x5C, 0x00));
            mFloatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserCenter();
                }
            });
            mActivity.addContentView(mFloatButton, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mFloatButton.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        if (mFloatButton != null) mFloatButton.setVisibility(View.GONE);
    }

    /**
     * Detaches the button from the view it was added to, so neither show nor hide reuses it
     * afterwards.
     */
    public void release() {
        if (mFloatButton != null) {
            ((ViewGroup) mFloatButton.getParent()).removeView(mFloatButton);
            mFloatButton = null;
        }
    }

    private void showUserCenter() {
        new AlertDialog.Builder(mActivity).setTitle("用户中心").setMessage("账号：" + mUserInfo.getUnion_user_account())
                .setPositiveButton("切换账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnionSDK.getInstance().logout(mActivity);
                    }
                }).show();
    }

    /**
     * Only results for PAY_REQUEST_CODE, the code PayManager uses to open the payment page, start
     * a one-off check of pending orders; all other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PayManager.PAY_REQUEST_CODE) UnionSDK.getInstance().payOrderInfo.checkPayOrder();
    }
}
