/*
 * Shows a debug panel as a transparent window that slides in from the left, sized to 60% of the
 * screen width and the full height. It fills text rows with the role ID, the app version code and
 * name, the channel name with its platform ID from metadata, and the device and Android release.
 * Clicks are routed through onClick to close the page, copy the role ID, share the zipped log, or
 * turn debug mode off. The floating ball is hidden in onCreate and shown again in finish, so the
 * two stay in step whenever this page is closed through finish.
 */
package com.dormevo.sdk.logtool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.logtool.BRMLogToolUtil;
import com.dormevo.sdk.logtool.R;
import com.dormevo.sdk.logtool.widget.BRMFloatBallUtils;
import com.dormevo.sdk.user.BRMUserInfo;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMUtil;

import java.io.File;

public class BRMDebugActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "BRMDebugActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brm_tool_layout);//设置内容
        setFinishOnTouchOutside(true);//点击空白区域后，关闭当前页面
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);//设置窗口背景色为透明色
            WindowManager.LayoutParams params = window.getAttributes();
            int width = getResources().getDisplayMetrics().widthPixels;
            // Example: a screen 1080 px wide gives a window width of (int)(0.6 * 1080) = 648 px.
            params.width = (int) (0.6 * width);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setGravity(Gravity.TOP | Gravity.START);//从左上角显示
        }
        // The same animation pair is applied again in finish, so opening and closing look alike.
        overridePendingTransition(R.anim.brm_slide_in_left, R.anim.brm_slide_out_right);//显示和隐藏都增加动画
        // Hides the ball while this panel covers the game; finish shows it again.
        BRMFloatBallUtils.getInstance().hideFloatBall();
        initViews();
    }

    private void initViews() {
        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        TextView tvUserID = findViewById(R.id.tv_user_id);
        // The role ID is joined to the label as a string, so a null ID appears as the text "null".
        tvUserID.setText(BRMResourceUtil.getStringById(R.string.brm_user_id) + BRMUserInfo.getInstance().getRoleId());
        ImageView ivCopy = findViewById(R.id.iv_copy);
        ivCopy.setOnClickListener(this);
        TextView tvAppVersion = findViewById(R.id.tv_app_version);
        // Version info is read from the game activity that the SDK holds, not from this activity.
        tvAppVersion.setText(BRMResourceUtil.getStringById(R.string.brm_app_version) + BRMPackageInfoUtil.getVersionCode(BRMSdk.getInstance().getGameActivity()) + " / "
                + BRMPackageInfoUtil.getVersionName(BRMSdk.getInstance().getGameActivity()));
        TextView tvChannelName = findViewById(R.id.tv_channel_name);
        // The channel name and platform ID come from manifest metadata and are shown as
        // "name（id）".
        tvChannelName.setText(BRMResourceUtil.getStringById(R.string.brm_channel_name) + BRMPackageInfoUtil.getMetaDataString("CHANNEL_NAME") + "（" + BRMPackageInfoUtil.getMetaDataInteger("PLATFORM_ID") + "）");
        TextView tvDeviceManufacturer = findViewById(R.id.tv_device_manufacturer);
        tvDeviceManufacturer.setText(BRMResourceUtil.getStringById(R.string.brm_device_manufacturer) + Build.MANUFACTURER + " / " + Build.BRAND);
        TextView tvDeviceModel = findViewById(R.id.tv_device_model);
        tvDeviceModel.setText(BRMResourceUtil.getStringById(R.string.brm_device_model) + Build.MODEL);
        TextView tvAndroidVersion = findViewById(R.id.tv_android_version);
        tvAndroidVersion.setText(BRMResourceUtil.getStringById(R.string.brm_android_version) + Build.VERSION.RELEASE);
        LinearLayout llShareLog = findViewById(R.id.ll_share_log);
        llShareLog.setOnClickListener(this);
        LinearLayout llCloseDebug = findViewById(R.id.ll_close_debug);
        llCloseDebug.setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The close button, share and close-debug actions all end up here, so the ball is restored
        // on each of those paths.
        super.finish();
        //关闭当前页面也增加动画
        overridePendingTransition(R.anim.brm_slide_in_left, R.anim.brm_slide_out_right);
        BRMFloatBallUtils.getInstance().showFloatBall();
    }

    @Override
    public void onClick(View v) {
        // R ids in a library module are not compile-time constants, so an if/else chain is used
        // instead of a switch.
        int id = v.getId();
        if (id == R.id.iv_close) {//关闭当前页面
            closePage();
        } else if (id == R.id.iv_copy) {//点击复制角色ID
            copyText();
        } else if (id == R.id.ll_share_log) {//分享日志
            shareLog();
        } else if (id == R.id.ll_close_debug) {//关闭调试模式
            closeDebug();
        }
    }


    /**
     * 关闭当前页面
     */
    private void closePage() {
        finish();
    }

    /**
     * 复制文本
     */
    private void copyText() {
        // An empty or null role ID means no role is known yet, so a login-first toast is shown
        // instead of copying.
        if (!TextUtils.isEmpty(BRMUserInfo.getInstance().getRoleId())) {
            BRMUtil.setText2Clipboard(BRMUserInfo.getInstance().getRoleId());
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.brm_copy_success));
        } else {
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.brm_login_first));
        }
    }


    /**
     * 分享文件
     */
    private void shareLog() {
        // The page closes before the zip is checked, so it also closes when there is no log to
        // share.
        finish();
        //文件路径
        File file = BRMLogToolUtil.getZipFile();
        // The zip path comes from BRMLogToolUtil; if nothing has been written there, the share
        // stops with only an error log.
        if (!file.exists()) {
            BRMLog.e(TAG, "log zip file does not exist: " + file);
            return;
        }
        //隐式意图
        Intent intent = new Intent(Intent.ACTION_SEND);
        //设置文件类型
        intent.setType("application/zip");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider得到文件的Uri
            Uri uriFile = FileProvider.getUriForFile(BRMSdk.getInstance().getGameActivity().getApplicationContext(), BRMPackageInfoUtil.getPackageName(BRMSdk.getInstance().getApplication()) + ".fileprovider", file);
            //向目标App注入想要分享的文件，打包后发送
            intent.putExtra(Intent.EXTRA_STREAM, uriFile);
            //在发送文件的同时加一个权限的标记，让别的App读取这个文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, BRMResourceUtil.getStringById(R.string.brm_send_file));
        intent.putExtra(Intent.EXTRA_TEXT, BRMResourceUtil.getStringById(R.string.brm_send_file));
        //通过Intent.createChooser()进行跳转
        startActivity(Intent.createChooser(intent, BRMResourceUtil.getStringById(R.string.brm_share_file)));
    }


    /**
     * 点击关闭调试模式
     */
    private void closeDebug() {
        // Finishing first shows the ball again through finish before debug mode is closed.
        finish();//退出当前页面
        BRMLogToolUtil.closeDebugMode();//关闭调试模式
    }

}
