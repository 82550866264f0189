/*
 * Acts as a game's main screen for the SDK. On creation it takes the SDK's shared instance, turns
 * its log on and registers a listener that only logs each of the five callbacks. It then calls
 * init, initPermission and onLogin in that order. The activity's result, permission-result and
 * destroy callbacks are passed to the same instance, so the SDK gets the answers to screens and
 * permission requests it starts from this activity.
 */
package com.dormedor.slgsdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dormedor.slgsdk.SlgSdk;
import com.dormedor.slgsdk.bean.PayInfo;
import com.dormedor.slgsdk.bean.UserInfo;
import com.dormedor.slgsdk.slgInterface.SlgSdkListener;

/**
 * A game's activity that uses the SDK as a game does.
 */
public class GameActivity extends Activity {

    /**
     * Assigned once in onCreate and used by each forwarding method below.
     */
    private SlgSdk mSlgSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlgSdk = SlgSdk.getInstance(this);
        mSlgSdk.setPrintLog(true);
        // Registered before init and onLogin, so any callback those calls lead to already has a
        // listener to reach.
        mSlgSdk.setSlgSdkListener(new SlgSdkListener() {
            @Override
            public void SdkLoginSuccess(UserInfo userInfo, Boolean isGoogleLogin) {
                Log.i("Game", "SdkLoginSuccess " + userInfo + " google=" + isGoogleLogin);
            }

            @Override
            public void SdkPaySuccess(PayInfo payInfo) {
                Log.i("Game", "SdkPaySuccess " + payInfo);
            }

            @Override
            public void SdkChangeAccount() {
                Log.i("Game", "SdkChangeAccount");
            }

            @Override
            public void SdkLogoutSuccess() {
                Log.i("Game", "SdkLogoutSuccess");
            }

            @Override
            public void SdkSwitchSuccess() {
                Log.i("Game", "SdkSwitchSuccess");
            }
        });
        mSlgSdk.init(SlgSdk.TERABITHIA_PORTRAIT);
        mSlgSdk.initPermission();
        mSlgSdk.onLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSlgSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSlgSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        mSlgSdk.onDestroy();
        super.onDestroy();
    }
}
