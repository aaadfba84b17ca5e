/*
 * Implements every game activity callback of IBRMActivityListener as an empty method, so a module
 * extends it and overrides only the callbacks it reacts to; none of them returns a value.
 */
package com.dormevo.sdk.listen;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Does nothing on each callback; a module overrides those it needs.
 */
public class BRMDefaultActivityListener implements IBRMActivityListener {

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns nothing, so a module can watch key presses but has no way through this interface to
     * report one as handled.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
    }
}
