// Stand-in for the OPPO game-centre SDK (sign-in and billing, not rebuilt here): only what the
// project calls.
package com.nearme.game.sdk.callback;

public interface ApiCallback {

    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
