/*
 * When a broadcast arrives, it turns on debug logging: it sets up the floating ball, enables
 * verbose logcat, logs the channelName extra, then creates the log folder and Android log file and
 * starts the log output thread.
 */
package com.dormevo.sdk.logtool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormevo.sdk.logtool.BRMLogThreadUtil;
import com.dormevo.sdk.logtool.BRMLogToolUtil;
import com.dormevo.sdk.logtool.widget.BRMFloatBallUtils;
import com.dormevo.sdk.unity.BRMUnityApi;
import com.dormevo.sdk.util.BRMLog;

import java.io.IOException;

/**
 * 日志广播的接收类
 */
public class BRMLogReceiver extends BroadcastReceiver {

    public static final String TAG = "BRMLogReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        BRMLog.d(TAG, "BRMLogReceiver onReceive");
        // This runs before the file steps, so the ball appears even when log file setup fails.
        BRMFloatBallUtils.getInstance().initFloatBall();//初始化悬浮球
        //开启程序的 adb 日志开关
        BRMUnityApi.setLogcatVerbose();
        BRMLog.d(TAG, "onReceive channelName: " + intent.getStringExtra("channelName"));
        // If creating the folder or file throws, the rest of the block is skipped, so the log
        // thread is not started; the exception is only printed.
        try {
            BRMLogToolUtil.createBrmLogFolder();//创建sdk日志路径
            BRMLogToolUtil.createAndroidFile();//创建安卓日志文件
            BRMLogThreadUtil.getInstance().startLogOutThread();//开启日志线程
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
