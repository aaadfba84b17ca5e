/*
 * Keeps the last known window width and height in static fields and sends them to
 * BRMSdk.screenCallback when they change. setFullWindowsAndInit seeds the fields while the
 * activity is being set up. updateFoldScreen or the global-layout listener from
 * setScreenChangeListener refresh them later. getAlienScreenEdgeLength reads the same fields
 * together with the display cutout to give an edge margin. On Android P and later, the window is
 * also allowed to draw into the cutout on the short edges.
 */
package com.dormevo.sdk.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.dormevo.sdk.BRMSdk;

/**
 * 屏幕工具类
 */
public class BRMScreenUtil {
    private static final String TAG = BRMScreenUtil.class.getSimpleName();
    // 保存旧的屏幕尺寸，变换比较
    private static int mLastWidth;
    /**
     * Both stay 0 until one of the update paths runs.
     */
    private static int mLastHeight;

    /**
     * 安卓P支持刘海屏
     */
    public static void setFullWindows(Activity activity) {
        // layoutInDisplayCutoutMode is available only from API 28, so older devices keep the
        // default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Prevent getting width,height before activity onCreate
     */
    public static void setFullWindowsAndInit(Activity activity) {
        setFullWindows(activity);
        // From API 30 the current window bounds are used; earlier versions fall back to the real
        // display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            final Rect rect = windowMetrics.getBounds();
            mLastWidth = rect.width();
            mLastHeight = rect.height();
        } else {
            Point sizePoint = getScreenSizePoint(activity);
            mLastWidth = sizePoint.x;
            mLastHeight = sizePoint.y;
        }
    }

    private static Point getScreenSizePoint(Activity activity) {
        Point screenPoint = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(screenPoint);
            BRMLog.d(TAG, "the screen real size is:" + screenPoint);
        } else {
            // Below API 17 the size is set to 1×1. That gives a ratio of 1 in
            // getAlienScreenEdgeLength and so no 90 margin.
            screenPoint.set(1, 1);
        }
        return screenPoint;
    }

    /**
     * 是否是陆行鸟，华为等异形屏
     *
     * @return 返回有效值
     */
    public static int getAlienScreenEdgeLength() {
        int ret = 0;
        try {
            // Integer division: 2340/1080 gives 2 and a margin of 90, while 1920/1080 gives 1 and
            // 0; a portrait width gives 0. With a stored height of 0 the division throws, which is
            // caught and returns 0.
            if (mLastWidth / mLastHeight >= 2) {
                ret = 90;
            }
            // On API 28+ the ratio guess is replaced by the cutout insets. If the root insets are
            // not yet available, the call chain throws and the catch logs it, and the ratio-based
            // value is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final DisplayCutout displayCutout = BRMSdk.getInstance().getGameActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (displayCutout == null || displayCutout.getBoundingRects() == null || displayCutout.getBoundingRects().size() == 0) {
                    BRMLog.d(TAG, "no AlienScreen");
                    return 0;
                }
                BRMLog.d(TAG, "Alien size:" + displayCutout.getBoundingRects());
                // Only the left and right safe insets count, whichever is larger.
                ret = Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "getAlienScreenEdgeLength exception:" + e.getMessage());
        }
        return ret;
    }

    /**
     * 分辩率发生变化时，比如横竖屏
     */
    public static void updateFoldScreen(Activity activity) {
        // On API 30+ the new bounds are always stored and always reported, even when unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            final Rect rect = windowMetrics.getBounds();
            mLastWidth = rect.width();
            mLastHeight = rect.height();
        } else {
            // Below API 30, a new size is stored and reported. An exact swap of the stored width
            // and height returns without reporting. An unchanged size skips storing but still
            // reports. Example: stored 1080×2340 with new 2340×1080 is a swap and is dropped.
            final Point sizePoint = getScreenSizePoint(activity);
            BRMLog.d(TAG, "updateFoldScreen PointSize:" + sizePoint);
            // 旧的尺寸和新的尺寸不一致，表示屏幕尺寸变化了
            if (mLastWidth != sizePoint.x || mLastHeight != sizePoint.y) {
                // 防止有些手机执行update会收到两次消息，第一次消息是长宽设反了
                if (!(mLastHeight == sizePoint.x && mLastWidth == sizePoint.y)) {
                    mLastWidth = sizePoint.x;
                    mLastHeight = sizePoint.y;
                } else {
                    return;
                }
            }
        }

        BRMLog.d(TAG, "updateFoldScreen mLastWidth:" + mLastWidth + ",mLastHeight:" + mLastHeight);
        // 将新的屏幕尺寸告诉到Unity
        BRMSdkInfo sdkInfo = new BRMSdkInfo();
        sdkInfo.put("width", mLastWidth);
        sdkInfo.put("height", mLastHeight);
        BRMSdk.getInstance().screenCallback(0, "screen", sdkInfo);
    }

    public static void setScreenChangeListener() {
        // Needs the game activity with its content view already set; each call adds one more
        // listener.
        final View rootView = BRMSdk.getInstance().getGameActivity().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 当系统布局完成然后回去获取到屏幕多大尺寸
                final int width = rootView.getWidth();
                final int height = rootView.getHeight();
                // 尺寸没有变，就不需要告诉
                if (mLastWidth == width && mLastHeight == height) {
                    // The content view's size is compared with whatever was stored last, including
                    // the window or display size from setFullWindowsAndInit or updateFoldScreen.
                    // So the first layout can report even without a rotation.
                    return;
                }

                mLastWidth = width;
                mLastHeight = height;
                BRMLog.d(TAG, "setScreenChangeListener width: " + width + ", height: " + height);
                // 将新的屏幕尺寸告诉到Unity
                BRMSdkInfo sdkInfo = new BRMSdkInfo();
                sdkInfo.put("width", mLastWidth);
                sdkInfo.put("height", mLastHeight);
                BRMSdk.getInstance().screenCallback(0, "screen", sdkInfo);
            }
        });
    }
}
