/*
 * In debug use, adds a button to the game activity's content view whose click throws an uncaught
 * RuntimeException, giving a way to trigger a Java crash on demand. setActivityListener registers
 * the single listener, and that listener's onCreate callback adds the button.
 */
package com.dormevo.sdk.bugly.pro;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;

public class BuglyTest {

    private static final BuglyTest INSTANCE = new BuglyTest();

    public static BuglyTest getInstance() {
        return INSTANCE;
    }

    /**
     * One listener for the process, however often the privacy protocol is agreed to.
     */
    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener() {
        @Override
        public void onCreate() {
            addView();
        }
    };

    /**
     * Passes the same listener object on every call.
     */
    public void setActivityListener() {
        BRMSdk.getInstance().setActivityListener(mActivityListener);
    }

    // 用作测试UI崩溃
    private void addView() {
        Activity activity = BRMSdk.getInstance().getGameActivity();
        ViewGroup view = activity.findViewById(Window.ID_ANDROID_CONTENT);
        Button crashBtn = new Button(activity);
        crashBtn.setText("\u6a21\u62df\u5d29\u6e83");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Raw pixel sizes, not density-scaled, so the button's physical size varies by screen.
        layoutParams.width = 200;
        layoutParams.height = 100;
        crashBtn.setLayoutParams(layoutParams);
        crashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Thrown from the click handler on the UI thread, where nothing in this code
                // catches it.
                throw new RuntimeException("this is a exception from java!");
            }
        });
        view.addView(crashBtn);
    }

}
