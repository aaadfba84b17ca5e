// Stand-in for the OPPO ad SDK (an ad service, not rebuilt here): only what the project calls.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {

    void onSuccess();

    void onFailed(String msg);
}
