/*
 * Checks how share requests from Unity (event 560) reach WeChat and QQ, and how their answers
 * become Unity callbacks. It also checks how a channel's own share and the open-app call (event
 * 561) take over. The before-method writes a real 400×200 PNG under the app's external files, so
 * image shares have a file to read and a content URI to expose. Each share call clears the
 * recorded Unity messages, sends the JSON, idles the looper and returns the parsed event-560
 * message, if any; the test then inspects the toast or the activity the SDK started. Installing
 * the target app through the shadow package manager is what turns a not-installed toast into an
 * actual launch.
 */
package com.dormevo.sdk.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.module.BRMUser;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.wrapper.BRMDefaultUser;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.melrerix.dmmdzz.nearme.gamecenter.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private BRMGameActivity activity;
    private String image;

    @Before
    public void start() throws Exception {
        // Pending shares sit in a singleton list that outlives a single test, so it is emptied
        // before each one.
        ShareSdk.getInstance().mShareArray.clear();
        activity = TestApp.game();
        File file = new File(activity.getExternalFilesDir(null), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        image = file.getPath();
    }

    /**
     * Returns null when no callback was sent, which for an installed app means the share was
     * handed off and its result is still pending.
     */
    private static JSONObject share(String json) throws Exception {
        TestApp.UNITY.clear();
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":560," + json + "}");
        TestApp.idle(0);
        String message = TestApp.unity(560);
        return message == null ? null : new JSONObject(message);
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat installed, signed with the certificate that the WeChat SDK checks for. */
    private static void installWechat() throws Exception {
        // Reads the expected certificate from the WeChat SDK's own constant, so the installed
        // package passes that SDK's signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request that the WeChat SDK hands to the started WeChat activity. */
    private SendMessageToWX.Req sentToWechat() {
        // The started WeChat intent is read from the application shadow, and the request is
        // rebuilt from the intent's extras.
        Intent intent = Shadows.shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void wechatSharesReachWechatWithSceneTextAndThumbnail() throws Exception {
        // platformType 22 without WeChat installed gives a toast and starts no activity.
        share("\"platformType\":22,\"shareType\":2,\"imagePath\":\"" + image + "\"");
        assertEquals(activity.getString(R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity.getApplication()).getNextStartedActivity());

        installWechat();
        share("\"platformType\":22,\"shareType\":2,\"imagePath\":\"" + image + "\"");
        // platformType 22 shares to the chat session, and the thumbnail comes out 100×100 from the
        // 400×200 image.
        SendMessageToWX.Req sent = sentToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(sent.message.thumbData, 0, sent.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        // platformType 23 shares to the timeline; shareType 4 sends a webpage object carrying the
        // url, title and desc.
        share("\"platformType\":23,\"shareType\":4,\"url\":\"https://game.example\",\"title\":\"T\",\"desc\":\"D\",\"imagePath\":\"" + image + "\"");
        sent = sentToWechat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals("https://game.example", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("T", sent.message.title);
        assertEquals("D", sent.message.description);
        // shareType 6 sends a video object whose videoUrl is the given url.
        share("\"platformType\":22,\"shareType\":6,\"url\":\"https://game.example/v.mp4\",\"title\":\"V\",\"desc\":\"W\"");
        sent = sentToWechat();
        assertEquals("https://game.example/v.mp4", ((WXVideoObject) sent.message.mediaObject).videoUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        // shareType 9 starts nothing.
        share("\"platformType\":22,\"shareType\":9");
        assertNull(Shadows.shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wechatAnswersBecomeShareCallbacks() throws Exception {
        // Pairs of a WeChat error code and the callback code it should produce: success gives 1,
        // user cancel 3, send failure 2.
        int[][] cases = {{BaseResp.ErrCode.ERR_OK, 1}, {BaseResp.ErrCode.ERR_USER_CANCEL, 3}, {BaseResp.ErrCode.ERR_SENT_FAILED, 2}};
        for (int[] c : cases) {
            TestApp.UNITY.clear();
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = c[0];
            entry.onResp(resp);
            // Each answer becomes an event-560 callback, and the entry activity then finishes
            // itself.
            assertEquals(c[1], new JSONObject(TestApp.unity(560)).getInt("code"));
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void qqSharesGoToTheQqAppAndResultsComeBack() throws Exception {
        // With QQ not installed, the callback comes back at once with code -1, alongside a toast.
        assertEquals(-1, share("\"platformType\":24,\"shareType\":2,\"imagePath\":\"" + image + "\"").getInt("code"));
        assertEquals(activity.getString(R.string.not_install_qq), ShadowToast.getTextOfLatestToast());

        install(Tencent.QQ_PACKAGE);
        // With QQ installed, the share is started for a result, and no callback is sent until that
        // result returns.
        assertNull(share("\"platformType\":24,\"shareType\":2,\"title\":\"T\",\"imagePath\":\"" + image + "\""));
        ShadowActivity.IntentForResult sent = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10103, sent.requestCode);
        assertEquals(Tencent.QQ_PACKAGE, sent.intent.getPackage());
        assertEquals("T", sent.intent.getStringExtra("title"));
        // The image leaves as a file-provider content URI under the share_external_files path, not
        // as a file path.
        assertEquals("content://com.melrerix.dmmdzz.nearme.gamecenter.fileprovider/share_external_files/shot.png",
                ((Uri) sent.intent.getParcelableExtra(Intent.EXTRA_STREAM)).toString());
        // RESULT_OK with no error extra reports code 1.
        Shadows.shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        TestApp.idle(0);
        assertEquals(1, new JSONObject(TestApp.unity(560)).getInt("code"));

        // Video is not supported for platformType 24, which gives -1 and a toast.
        assertEquals(-1, share("\"platformType\":24,\"shareType\":6,\"url\":\"v.mp4\"").getInt("code"));
        assertEquals(activity.getString(R.string.not_support_share_video), ShadowToast.getTextOfLatestToast());

        // platformType 6 with shareType 6 goes to Qzone, with the image path passed as the url.
        share("\"platformType\":6,\"shareType\":6,\"desc\":\"D\",\"url\":\"" + image + "\"");
        sent = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("publishToQzone", sent.intent.getStringExtra("action"));
        // Cleared so that the message read below can only come from the cancelled result.
        TestApp.UNITY.clear();
        Shadows.shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        TestApp.idle(0);
        assertTrue(new JSONObject(TestApp.unity(560)).getString("msg").contains("cancel"));
        share("\"platformType\":6,\"shareType\":2,\"imagePath\":\"" + image + "\"");
        sent = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("shareToQQ", sent.intent.getStringExtra("action"));
        // A RESULT_OK that carries an error extra still reports failure, code 2.
        Shadows.shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR, "denied"));
        TestApp.idle(0);
        assertEquals(2, new JSONObject(TestApp.unity(560)).getInt("code"));

        // An unknown platform gives neither a callback nor an activity start.
        assertNull(share("\"platformType\":99,\"shareType\":2"));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void channelShareTakesPrecedenceWhenTheUserWrapperSupportsIt() throws Exception {
        List<BRMSdkInfo> channel = new ArrayList<>();
        // Swaps the user module's wrapper by reflection for one that claims support for
        // channelShare only.
        Field wrapper = com.dormevo.sdk.module.BRMModule.class.getDeclaredField("mWrapper");
        wrapper.setAccessible(true);
        wrapper.set(BRMUser.getInstance(), new BRMDefaultUser() {
            @Override
            public boolean isSupport(String method) {
                return "channelShare".equals(method);
            }

            @Override
            public void channelShare(BRMSdkInfo info) {
                channel.add(info);
            }
        });
        install(Tencent.QQ_PACKAGE);
        // Even with QQ installed, the share goes to the channel exactly once and QQ is never
        // started.
        share("\"platformType\":24,\"shareType\":2,\"imagePath\":\"" + image + "\"");
        assertEquals(1, channel.size());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void shareOpenAppOpensInstalledWechatOrQq() throws Exception {
        // appType 22 without WeChat installed shows the not-installed toast.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":561,\"appType\":22}");
        TestApp.idle(0);
        assertEquals(activity.getString(com.dormevo.sdk.R.string.dmm_app_not_install), ShadowToast.getTextOfLatestToast());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Tencent.QQ_PACKAGE);
        install(Tencent.QQ_PACKAGE);
        // A launcher entry for QQ is registered so that the SDK can resolve an activity to start.
        Shadows.shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, resolve(Tencent.QQ_PACKAGE));
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":561,\"appType\":24}");
        assertEquals(Tencent.QQ_PACKAGE, Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // appType 5 opens nothing.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":561,\"appType\":5}");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Gives the launcher resolution a concrete activity, so the started intent carries a component
     * in QQ's package.
     */
    private static android.content.pm.ResolveInfo resolve(String packageName) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".SplashActivity";
        return info;
    }
}
