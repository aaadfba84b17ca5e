// Stand-in for the OPPO ad SDK (an ad service, not rebuilt here): only what the project calls.
// A reward video loads a moment later on the main thread, is then ready, and on show plays
// through: start, complete, reward, close.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final IRewardVideoAdListener mListener;
    private boolean mReady;
    private boolean mDestroyed;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        mListener = listener;
    }

    /**
     * The params and their fetch timeout are ignored. The load always succeeds here, while the
     * real SDK can call onAdFailed.
     */
    public void loadAd(RewardVideoAdParams params) {
        mHandler.post(() -> {
            if (!mDestroyed) {
                mReady = true;
                mListener.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return mReady && !mDestroyed;
    }

    public void showAd() {
        mReady = false;
        mListener.onVideoPlayStart();
        mListener.onVideoPlayComplete();
        mListener.onReward();
        mListener.onVideoPlayClose(System.currentTimeMillis());
    }

    public void destroyAd() {
        mDestroyed = true;
    }
}
