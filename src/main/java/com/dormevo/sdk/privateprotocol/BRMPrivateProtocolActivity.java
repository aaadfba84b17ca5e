/*
 * Shows a consent screen for the service, privacy and child protocols when the user has not agreed
 * yet or an update is flagged, and otherwise passes straight on. onCreate first stores any VIEW
 * intent's URI in the SDK singleton and may record agreement silently. It then either builds the
 * consent text with three clickable spans or calls next(). Tapping a span opens
 * BRMProtocolContentActivity for that protocol, and the static mIsOpenUrl flag, cleared in that
 * activity's onDestroy, keeps a second page from opening. Agree runs next() at most once per
 * instance, and quit kills the process.
 */
package com.dormevo.sdk.privateprotocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.activity.BRMSplashActivity;
import com.dormevo.sdk.report.BRMDataReportUtil;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMScreenUtil;

public class BRMPrivateProtocolActivity extends Activity implements View.OnClickListener {
    
    private String mServicesProtocol;
    private String mPrivateProtocol;
    private String mChildProtocol;
    /**
     * Set on the first agree tap so repeated taps cannot run next() again, which would launch the
     * splash screen and send the reports twice.
     */
    private boolean mIsAgreeBtnClicked = false;
    public static boolean mIsOpenUrl = false;//隐私协议按钮连续点击，会创建BRMProtocolContentActivity，防止重复创建BRMProtocolContentActivity
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        // Runs before the consent check, so the launch URI is stored even when next() is called at
        // once.
        handleLauncherParams();
        boolean isAgree = BRMSdk.getInstance().isAgree();
        // When the SDK hides the protocol, agreement is recorded without asking, so the screen is
        // skipped unless isUpdate also holds.
        if(BRMSdk.getInstance().hidePrivateProtocol() && !isAgree) {
        	BRMSdk.getInstance().setAgree();
        	isAgree = BRMSdk.getInstance().isAgree();
        }
        boolean isUpdate = BRMSdk.getInstance().isUpdate();
        // Same as !isAgree || isUpdate. If not agreed, the screen shows without the update notice.
        // If agreed with an update, it shows with p0 visible. If agreed with no update, next()
        // runs.
        if (!isAgree || (isAgree && isUpdate)){
            setContentView(R.layout.brm_activity_private_protocol);
            TextView serviceBtn = findViewById(R.id.serviceBtn);
            Button startBtn = findViewById(R.id.startBtn);
            Button quitBtn = findViewById(R.id.quitBtn);
            startBtn.setOnClickListener(this);
            quitBtn.setOnClickListener(this);
            TextView updateText = findViewById(R.id.p0);
            if(isAgree && isUpdate) {
            	updateText.setVisibility(View.VISIBLE);
            }else {
            	updateText.setVisibility(View.GONE);
            }
            mServicesProtocol = BRMResourceUtil.getStringById(R.string.dmm_services_protocol);
            mPrivateProtocol = BRMResourceUtil.getStringById(R.string.dmm_private_protocol);
            mChildProtocol = BRMResourceUtil.getStringById(R.string.dmm_child_protocol);
            String dmmPrivateProtocolCheck =  BRMResourceUtil.getStringById(R.string.dmm_private_protocol_check);
            // The check string's three placeholders are filled in order: service, privacy, child
            // protocol names.
            String privateProtocolText = String.format(dmmPrivateProtocolCheck, mServicesProtocol, mPrivateProtocol, mChildProtocol);
            SpannableString ss = new SpannableString(privateProtocolText);
            setProtocolSpan(privateProtocolText, ss, mServicesProtocol);
            setProtocolSpan(privateProtocolText, ss, mPrivateProtocol);
            setProtocolSpan(privateProtocolText, ss, mChildProtocol);
            serviceBtn.setMovementMethod(LinkMovementMethod.getInstance());
            serviceBtn.setText(ss);
        }else{
            next();
        }
    }
    
    private void handleLauncherParams() {
    	Intent intent = getIntent();
    	String action = intent.getAction();
    	Uri data = intent.getData();
    	if (Intent.ACTION_VIEW.equals(action) && data != null) {
    		BRMSdk.getInstance().setLauncherUri(data);
    	}
    }

    /**
     * Shared by the auto-skip path and the agree button: it notifies the SDK callback and records
     * agreement before jumping to the splash screen and sending the launch and agreement reports.
     */
    public void next(){
    	BRMSdk.getInstance().privateProtocolCallback();
    	BRMSdk.getInstance().agreePrivateProtocol();
        BRMSplashActivity.jump2SplashActivity(BRMPrivateProtocolActivity.this);
        BRMDataReportUtil.appLaunch();
        BRMDataReportUtil.privateProtocolAgree();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startBtn) {
            if(mIsAgreeBtnClicked) {
                return;
            }
            mIsAgreeBtnClicked = true;
            next();
        } else if (id == R.id.quitBtn) {
            // Ends the whole process rather than finishing the activity, so no later screen
            // starts.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Each span remembers the protocol name it covers, and a click hands that name back to
     * openPrivateProtocol. The drawing keeps the default link style and only changes the colour.
     */
    private class ProtocolClickableSpan extends ClickableSpan {
        private final String target;

        public ProtocolClickableSpan(String target) {
            super();
            this.target = target;
        }

        @Override
        public void onClick(View widget) {
            openPrivateProtocol(this.target);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.darkBlue));
        }

    }

    /**
     * Picks the page address by exact match of the clicked name against the three names. An
     * unmatched name leaves the address empty, and nothing opens.
     */
    void openPrivateProtocol(final String target){
    	String protocolUrl = "";
        if (mServicesProtocol.equals(target)){
        	protocolUrl = "https://update.sdk.example/hide/dmm_agreement.html";
        } else if (mPrivateProtocol.equals(target)){
        	protocolUrl = "https://update.sdk.example/hide/protocol_tpbsn.html";
        } else if (mChildProtocol.equals(target)){
        	protocolUrl = "https://update.sdk.example/hide/children_privacy_tpbsn.html";
        }
        // The flag is static, so it also blocks a second instance. BRMProtocolContentActivity
        // clears it when it goes away.
        if(!TextUtils.isEmpty(protocolUrl) && !BRMPrivateProtocolActivity.mIsOpenUrl) {
        	BRMPrivateProtocolActivity.mIsOpenUrl = true;
        	Intent i = new Intent(BRMPrivateProtocolActivity.this, BRMProtocolContentActivity.class);
            i.putExtra(BRMProtocolContentActivity.TITLE, target);
            i.putExtra(BRMProtocolContentActivity.URL, protocolUrl);
        	startActivity(i);
        }
    }

    void setFullScreen() {
	    // Hides the status and navigation bars with sticky immersive mode, so swiping shows them
	    // only briefly.
	    int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	    BRMScreenUtil.setFullWindows(BRMPrivateProtocolActivity.this);
    }

    /**
     * The span covers the first occurrence of the keyword plus one character on each side. For a
     * keyword of length 5 at index 5, it spans 4 to 11, taking in the surrounding brackets. The
     * keyword must occur with at least one character before it and one after it.
     */
    void setProtocolSpan(String privateProtocolText, SpannableString ss, String keyWord) {
        ProtocolClickableSpan ts = new ProtocolClickableSpan(keyWord);
        ss.setSpan(ts, privateProtocolText.indexOf(keyWord) - 1, privateProtocolText.indexOf(keyWord) + keyWord.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
