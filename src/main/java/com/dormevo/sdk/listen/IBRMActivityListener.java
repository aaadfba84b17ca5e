/*
 * Lists the game activity lifecycle, input and result callbacks that a module can receive. None of
 * them passes the Activity itself, and none returns a value, so a listener cannot consume a key,
 * back or touch event.
 */
package com.dormevo.sdk.listen;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Game activity callbacks that BRMSdk forwards to every registered module.
 */
public interface IBRMActivityListener {

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onKeyDown(int keyCode, KeyEvent event);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void dispatchTouchEvent(MotionEvent event);
}
