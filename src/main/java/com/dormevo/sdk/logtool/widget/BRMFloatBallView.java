/*
 * Draws a draggable edge button that starts half scrolled out of sight. A first tap reveals it and
 * swallows that press, so the reveal is not also a click. Dragging moves it through layout margins
 * clamped to the screen. On release it snaps to the nearer side edge and, 3 s later, tucks half of
 * itself toward that side. A tap while it is revealed passes the click to Callback.
 */
package com.dormevo.sdk.logtool.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevo.sdk.logtool.R;
import com.dormevo.sdk.util.BRMResourceUtil;

public class BRMFloatBallView extends LinearLayout {
    //悬浮球的宽和高
    public static int FLOAT_BALL_WIDTH, FLOAT_BALL_HEIGHT;
    //悬浮球隐藏延迟时间
    public static final int FLOAT_BALL_HIDE_DELAY_TIME = 3000;
    //获取屏幕宽或高的类型
    private static final int WIDTH = 0, HEIGHT = 1;

    //上下文
    private final Context mContext;
    //回调监听
    private final Callback mCallback;

    //悬浮球是否隐藏
    private boolean mIsHide = true;
    private float mLastDownX, mLastDownY;
    private ImageView mFloatBall;

    private final Handler mHandler;

    /**
     * Holds the last tuck offset, so the reveal can undo it with -mScrollX.
     */
    private int mScrollX;

    //隐藏到左边的任务
    final Runnable hideBallToLeft = new Runnable() {
        @Override
        public void run() {
            if (mFloatBall != null) {
                mFloatBall.setImageResource(R.drawable.brm_icon_float_ball);
                // A positive scroll moves the image content left by half its width, so its left
                // half is cut off at the left edge; for 90 px this is 45.
                mScrollX = FLOAT_BALL_WIDTH / 2;
                mFloatBall.scrollBy(mScrollX, 0);
                mIsHide = true;
            }
        }
    };

    //隐藏到右边的任务
    final Runnable hideBallToRight = new Runnable() {
        @Override
        public void run() {
            if (mFloatBall != null) {
                mFloatBall.setImageResource(R.drawable.brm_icon_float_ball);
                // A negative scroll moves the content right, so the right half is cut off instead.
                mScrollX = -FLOAT_BALL_WIDTH / 2;
                mFloatBall.scrollBy(mScrollX, 0);
                mIsHide = true;
            }
        }
    };

    public BRMFloatBallView(Context ctx, Callback callback) {
        super(ctx);
        mContext = ctx;
        mCallback = callback;
        mHandler = new Handler(Looper.getMainLooper());
        FLOAT_BALL_WIDTH = BRMResourceUtil.dip2px(45);
        FLOAT_BALL_HEIGHT = BRMResourceUtil.dip2px(45);
        inflate(getContext(), R.layout.brm_view_float_ball, this);
        initView();
    }

    private void initView() {
        mFloatBall = findViewById(R.id.iv_float_ball);
        mScrollX = FLOAT_BALL_WIDTH / 2;
        mFloatBall.scrollBy(mScrollX, 0);
        mFloatBall.setOnTouchListener((v, event) -> {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastDownX = x;
                    mLastDownY = y;
                    // Returning true here consumes the down event, so the view never gets pressed
                    // and this tap gives no click; the following up event still snaps the ball and
                    // plans a new tuck.
                    if (mIsHide) {
                        mIsHide = false;
                        mFloatBall.setImageResource(R.drawable.brm_icon_float_ball);
                        mFloatBall.scrollBy(-mScrollX, 0);
                        return true;
                    } else {
                        // Cancels a pending tuck so the ball stays open while it is being held.
                        mHandler.removeCallbacks(hideBallToLeft);
                        mHandler.removeCallbacks(hideBallToRight);
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // getX is relative to the moving view and the down point stays fixed, so the
                    // distance is how far the finger has moved from the grab point. Example:
                    // grabbed at x=20 and now at x=30 moves the ball right by 10.
                    int distanceX = (int) (x - mLastDownX);
                    int distanceY = (int) (y - mLastDownY);
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                    // The margin is clamped to [0, screen width − ball width]; with 1080 and 90 px
                    // that is [0, 990].
                    marginLayoutParams.leftMargin = Math.max(0, Math.min(getLeft() + distanceX, getScreenSize(mContext, WIDTH) - FLOAT_BALL_WIDTH));
                    marginLayoutParams.topMargin = Math.max(0, Math.min(getTop() + distanceY, getScreenSize(mContext, HEIGHT) - FLOAT_BALL_HEIGHT));
                    setLayoutParams(marginLayoutParams);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    float endX;
                    // rawX is a screen coordinate. On a 1080 px screen, a release at 500 snaps
                    // left to 0 and a release at 600 snaps right to 990.
                    if (event.getRawX() < getScreenSize(mContext, WIDTH) / 2.0f) {
                        endX = 0;
                        //延时3秒隐藏到左侧去
                        mHandler.postDelayed(hideBallToLeft, FLOAT_BALL_HIDE_DELAY_TIME);
                    } else {
                        endX = getScreenSize(mContext, WIDTH) - FLOAT_BALL_WIDTH;
                        //延时3秒隐藏到右侧去
                        mHandler.postDelayed(hideBallToRight, FLOAT_BALL_HIDE_DELAY_TIME);
                    }
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
                    marginLayoutParams.leftMargin = (int) endX;
                    setLayoutParams(marginLayoutParams);
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the ImageView handle the event itself, which is how the click
            // listener below gets taps.
            return false;
        });
        mFloatBall.setOnClickListener((item) -> {
            if (mCallback != null) {
                mCallback.onClick(item);
            }
        });
    }

    /**
     * getRealSize counts the full display, system bars included. Any type other than WIDTH returns
     * the height.
     */
    private static int getScreenSize(Context context, int type) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point outPoint = new Point();
        defaultDisplay.getRealSize(outPoint);
        if (type == WIDTH) {
            return outPoint.x;
        } else {
            return outPoint.y;
        }
    }


    public interface Callback {
        void onClick(View v);
    }
}
