/*
 * Test host whose answers list stores each SDK callback as "call result" or "call fail msg", which
 * the tests read by index. Success chains the flow: init opens login, and login reports role r1.
 */
package com.oblalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.interfaces.UnionCallBack;

import java.util.*;

// The example game: it forwards its lifecycle, inits, logs in and reports its role.
public class GameActivity extends Activity {
    public final List<String> answers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionSDK.getInstance().onCreate(this, savedInstanceState);
        UnionSDK.getInstance().setLogoutCallBack(answer("logout"));
        UnionSDK.getInstance().init(this, answer("init"));
    }

    public void login() {
        UnionSDK.getInstance().login(this, answer("login"));
    }

    // Keeps the SDK's answer to the call, then goes on with the game.
    public UnionCallBack answer(String call) {
        // The text is built from the call name, so init succeeding with result "init success"
        // gives "init init success".
        return new UnionCallBack() {
            @Override
            public void onSuccess(Object result) {
                answers.add(call + " " + result);
                // Because of this chain, the login dialog is already open once setupActivity and a
                // granted init have run.
                if (call.equals("init")) login();
                // This is why the server's role log holds r1 reports after every login.
                if (call.equals("login")) UnionSDK.getInstance().roleLogin(GameActivity.this, "{\"role_id\":\"r1\"}");
            }

            @Override
            public void onFailure(String msg) {
                answers.add(call + " fail " + msg);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnionSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnionSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnionSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets activity results, such as the payment page's result, reach the SDK.
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
