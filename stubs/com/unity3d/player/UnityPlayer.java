// Stand-in for the Unity engine (a host program that is not rebuilt here): the player view that
// the game draws in. It renders nothing; a message sent to Unity is printed as Unity would get it.
package com.unity3d.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        this(context, null);
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents events) {
        // Ignores events, which Unity keeps so it can report unload and quit.
        super(context);
        addPhoneCallListener();
    }

    /**
     * The engine's call from Java to a method of a game object.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Prints only; Unity instead delivers the message to that game object's method.
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }

    /**
     * The engine pauses on a phone call; the stand-in has nothing to pause.
     */
    protected void addPhoneCallListener() {
    }

    /**
     * What the engine reads when the game asks for the clipboard.
     */
    protected String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
