/*
 * Shows an optional splash image that fades in, then launches the game activity whose class name
 * BRMSdk supplies. onCreate checks for a drawable named brm_splash. If it exists, the layout
 * animates over SPLASH_INTERVAL milliseconds and the end of the animation triggers startGame;
 * otherwise startGame runs at once.
 */
package com.dormevo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.R;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;

/**
 * 闪屏页，结束后启动游戏Activity
 */
public class BRMSplashActivity extends Activity {

    public static final String TAG = BRMSplashActivity.class.getSimpleName();
    public static final int SPLASH_INTERVAL = 1500;
    public static final String BRM_SPLASH = "brm_splash";

    /**
     * Replaces the calling activity with the splash: the caller is finished right after the start
     * request.
     */
    public static void jump2SplashActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BRMSplashActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needSplash()) {
            // Must precede setContentView, which Android enforces for window features.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.brm_activity_splash);
            final RelativeLayout relativeLayout = findViewById(R.id.rl_splash);
            ImageView splash = findViewById(R.id.iv_splash);
            splash.setImageResource(BRMResourceUtil.getDrawableId(BRM_SPLASH));

            // Fades the whole layout from 10% to full opacity over 1500 ms.
            AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(SPLASH_INTERVAL);
            relativeLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    startGame();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            startGame();
        }
    }

    private boolean needSplash() {
        int resId = BRMResourceUtil.getDrawableId(BRM_SPLASH);
        BRMLog.d(TAG, "needSplash resId: " + resId);
        // Ids of zero or below are treated as no splash image, which sends onCreate straight to
        // startGame.
        if (resId <= 0) {
            return false;
        } else {
            return true;
        }
    }

    private void startGame() {
        try {
            String gameActivityName = BRMSdk.getInstance().getGameActivityName();
            Class<?> clazz = Class.forName(gameActivityName);
            Intent intent = new Intent(this, clazz);
            Uri launcherUri = BRMSdk.getInstance().getLauncherUri();
            // Forwards BRMSdk's launcher Uri as intent data when one is set; otherwise the intent
            // carries no data.
            if (launcherUri != null) {
                intent.setData(launcherUri);
            }
            startActivity(intent);
            // Finishing keeps the splash off the back stack; if the class lookup or the start
            // throws, this is skipped and the splash stays on screen.
            finish();
        } catch (Exception e) {
            BRMLog.e(TAG, "startGame exception: " + e.getMessage());
        }
    }

}
