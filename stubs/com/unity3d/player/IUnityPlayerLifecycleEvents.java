// Stand-in for the Unity engine (a host program that is not rebuilt here): the player's
// lifecycle events, only what the project calls.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {

    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
