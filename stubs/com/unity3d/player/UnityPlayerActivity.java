// Stand-in for the Unity engine (a host program that is not rebuilt here): the activity that
// hosts the player. The game's exported activity creates the project's own BRMUnityPlayer.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.dormevo.sdk.unity.BRMUnityPlayer;

/**
 * Hosts the player without forwarding pause, resume or destroy to it, which Unity's activity does.
 */
public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new BRMUnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }
}
