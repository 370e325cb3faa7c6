/*
 * Runs the logged-in user's heartbeat. After initData registers this object with EventBus, each
 * HeartbeatEvent cancels any running timer. A start event then sends user/heartbeat at once and
 * every 60 seconds after, with the user id and the token from UserManager. closeTask stops the
 * timer and unregisters.
 */
package com.oblalio.core.status;

import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.HttpUtil;

import java.util.*;

import org.greenrobot.eventbus.*;

public class SDKTimerTask {
    private static final SDKTimerTask sInstance = new SDKTimerTask();
    private Timer mTimer;

    public static SDKTimerTask getInstance() { return sInstance; }

    public void initData() {
        // init may run again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onHeartbeatEvent(HeartbeatEvent event) {
        // Stopping first means a start event that arrives while a timer is running replaces it
        // rather than adding a second one.
        stopHeartbeat();
        if (!event.isStart()) return;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("user_id", SDKUserInfo.userId);
                // The token is read on each tick, so UserManager must still hold a user; logout
                // posts the stop event before clearing it.
                params.put("access_token", UserManager.getInstance().getUserInfo().getAccess_token());
                HttpUtil.getInstance().request("user/heartbeat", params, null);
            }
        }, 0, 60 * 1000);
    }

    private void stopHeartbeat() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void closeTask() {
        stopHeartbeat();
        EventBus.getDefault().unregister(this);
    }
}
