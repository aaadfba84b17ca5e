package com.dormevo.sdk.unity;

import android.content.Context;

import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

/**
 * UnityPlayer that registers no phone-call listener and can blank clipboard reads for one second.
 */
public class BRMUnityPlayer extends UnityPlayer {

    public BRMUnityPlayer(Context context) {
        super(context);
    }

    public BRMUnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        super(context, events);
    }

    @Override
    protected void addPhoneCallListener() {
        // 不注册来电监听
    }

    private boolean mIsFreezeClipboardFor1Sec = false;
    private int mFreezeCount = 0;

    public void freezePlayerOnFetchingUserData() {
        // 1秒内读取粘贴板返回空文本
        mIsFreezeClipboardFor1Sec = true;
        // Each call posts its own reset, and only the latest call's reset clears the flag, so calls
        // 0.5 s apart clear it 1 s after the second call.
        final int freezeCount = ++mFreezeCount;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (freezeCount == mFreezeCount) {
                    mIsFreezeClipboardFor1Sec = false;
                }
            }
        }, 1000);
    }

    @Override
    protected String getClipboardText() {
        if (mIsFreezeClipboardFor1Sec) {
            return "";
        } else {
            return super.getClipboardText();
        }
    }
}
