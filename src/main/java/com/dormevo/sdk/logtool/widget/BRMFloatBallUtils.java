/*
 * Keeps one shared floating-ball controller that adds a BRMFloatBallView to the content view of
 * the game activity. Setup waits 500 ms and posts itself again for as long as the SDK has no game
 * activity. Clicking the ball opens BRMDebugActivity. Once the ball is added, an activity listener
 * is registered whose onDestroy closes debug mode. Later setup calls only make the ball visible.
 * showFloatBall and hideFloatBall do nothing before the ball exists.
 */
package com.dormevo.sdk.logtool.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.logtool.BRMLogToolUtil;
import com.dormevo.sdk.logtool.activity.BRMDebugActivity;
import com.dormevo.sdk.util.BRMLog;

public class BRMFloatBallUtils {
    private static final String TAG = "BRMFloatBallUtils";
    //实例对象
    private static volatile BRMFloatBallUtils mInstance = null;
    //是否初始化
    private boolean mIsInit = false;
    //游戏 Activity
    private Activity mActivity;
    //当前的内容区
    private ViewGroup mContent;
    //悬浮球
    private BRMFloatBallView mFloatBall;

    //单例模式
    public static BRMFloatBallUtils getInstance() {
        if (mInstance == null) {
            // The lock is taken on BRMSdk.class; together with the volatile field, the second null
            // check ensures only one instance is created.
            synchronized (BRMSdk.class) {
                if (mInstance == null) {
                    mInstance = new BRMFloatBallUtils();
                }
            }
        }
        return mInstance;
    }

    public void initFloatBall() {
        // Setup runs again if either the init flag is unset or no activity is held.
        if (!mIsInit || mActivity == null) {
            //延迟500毫秒执行，游戏 Activity 为空时重新延迟
            BRMSdk.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity = BRMSdk.getInstance().getGameActivity();
                    if (mActivity == null) {
                        // Posts another 500 ms wait through a new call, with no limit on the
                        // number of retries.
                        initFloatBall();
                    } else {
                        mFloatBall = new BRMFloatBallView(mActivity, new BRMFloatBallView.Callback() {
                            @Override
                            public void onClick(View v) {
                                //获取游戏的 Activity
                                Activity activity = BRMSdk.getInstance().getGameActivity();
                                Intent intent = new Intent(activity, BRMDebugActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                        //获取页面
                        mContent = mActivity.findViewById(android.R.id.content);
                        //设置到页面上
                        mContent.addView(mFloatBall);
                        //设置为已经初始化
                        mIsInit = true;
                        setActivityListener();
                    }
                }
            }, 500L);
        } else {
            BRMLog.d(TAG, "float ball already init!");
            showFloatBall();
        }
    }

    /**
     * 设置游戏页面的监听
     */
    private void setActivityListener() {
        BRMSdk.getInstance().setActivityListener(new BRMDefaultActivityListener() {
            @Override
            public void onDestroy() {
                BRMLogToolUtil.closeDebugMode();//关闭调试模式
            }
        });
    }


    public void showFloatBall() {
        // mFloatBall is null until setup has added the ball, so calls made before then have no
        // effect.
        if (mFloatBall != null) {
            mFloatBall.setVisibility(View.VISIBLE);
        }
    }

    public void hideFloatBall() {
        if (mFloatBall != null) {
            mFloatBall.setVisibility(View.GONE);
        }
    }

}
