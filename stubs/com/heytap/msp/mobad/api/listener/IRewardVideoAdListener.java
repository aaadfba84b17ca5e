// Stand-in for the OPPO ad SDK (an ad service, not rebuilt here): only what the project calls.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {

    void onAdSuccess();

    void onAdFailed(String error);

    void onAdFailed(int errorCode, String error);

    void onVideoPlayStart();

    void onVideoPlayError(String error);

    void onVideoPlayComplete();

    void onAdClick(long time);

    void onReward(Object... objects);

    void onVideoPlayClose(long time);

    void onLandingPageOpen();

    void onLandingPageClose();
}
