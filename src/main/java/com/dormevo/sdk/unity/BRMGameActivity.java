/*
 * Unity player activity used as the game page, relaying each lifecycle, input and result callback
 * to BRMUnityApi. Lifecycle hooks run the UnityPlayerActivity handler first and then BRMUnityApi;
 * key and touch hooks notify BRMUnityApi first and return the superclass's result. Screen-change
 * listening is set up at creation, fold-screen state is refreshed on each configuration change,
 * and onResume also calls freezePlayerOnFetchingUserData on the inherited player cast to
 * BRMUnityPlayer.
 */
package com.dormevo.sdk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMScreenUtil;
import com.unity3d.player.UnityPlayerActivity;

public class BRMGameActivity extends UnityPlayerActivity {

    public static final String TAG = "BRMGameActivity";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BRMUnityApi.onCreate(this);
        BRMScreenUtil.setScreenChangeListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        BRMUnityApi.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        BRMUnityApi.onResume();
        ((BRMUnityPlayer) mUnityPlayer).freezePlayerOnFetchingUserData();
    }

    @Override
    public void onPause() {
        super.onPause();
        BRMUnityApi.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        BRMUnityApi.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BRMUnityApi.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BRMUnityApi.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BRMUnityApi.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        BRMUnityApi.onConfigurationChanged(configuration);
        // Runs after the Unity player has taken the new configuration, so fold state is read from
        // it.
        BRMScreenUtil.updateFoldScreen(this);
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first and may already start finishing the activity before
        // BRMUnityApi is told.
        super.onBackPressed();
        BRMUnityApi.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Called before super, so BRMUnityApi sees each key press whether or not the superclass
        // consumes it; the returned value comes from the superclass alone.
        BRMUnityApi.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BRMUnityApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BRMUnityApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // As with keys, every touch reaches BRMUnityApi before normal dispatch, which alone
        // decides the return value.
        BRMUnityApi.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns BRMSdk's channel type and logs each call.
     */
    public int AndroidChannel() {
        BRMLog.d(TAG, "method AndroidChannel is called!");
        return BRMSdk.getInstance().getChannelType();
    }
}
