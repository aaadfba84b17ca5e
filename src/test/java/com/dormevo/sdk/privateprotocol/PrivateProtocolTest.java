/*
 * Covers the privacy-agreement screen that gates the game's start: its links, its agree and quit
 * buttons, and the report sent on agreement. It also covers skipping the screen once agreed,
 * showing it again when a newer protocol version arrives, and the content page behind each link.
 * Tests reset the SDK with TestApp.restart, optionally passing config text, then build
 * BRMPrivateProtocolActivity and inspect its views or the activities it starts. Agreement is
 * SDK-wide state read through BRMSdk.isAgree, which is why each test restarts before building the
 * screen.
 */
package com.dormevo.sdk.privateprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.activity.BRMSplashActivity;
import com.dormevo.sdk.listen.BRMDefaultEventListener;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.dormevo.sdk.util.BRMFileUtil;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateProtocolTest {

    @Test
    public void firstLaunchShowsLinksAndAgreeReportsAndStartsGame() throws Exception {
        // A copy-on-write list, because the local HTTP server records requests on its own threads
        // while the test thread waits on them.
        List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
        HttpServer server = TestApp.server("ok".getBytes(), requests);
        // Points the data-report host at the local server, so the agreement reports can be
        // captured and counted.
        TestApp.restart("brm_data_report_host=" + TestApp.url(server) + "\n");
        final boolean[] agreed = {false};
        BRMSdk.getInstance().setEventListener(new BRMDefaultEventListener() {
            @Override
            public void privateProtocolCallback() {
                agreed[0] = true;
            }
        });
        BRMPrivateProtocolActivity activity = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.serviceBtn)).getText();
        // The link text carries three clickable spans, and p0 is hidden on a first launch.
        assertEquals(3, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertEquals(View.GONE, activity.findViewById(R.id.p0).getVisibility());

        activity.findViewById(R.id.startBtn).performClick();
        assertTrue(agreed[0]);
        assertTrue(BRMSdk.getInstance().isAgree());
        // Agreeing sends two POSTs to the same report path, both with msg_id 30047, differing only
        // in param1: one carries 27 and the other 28. The captured requests are URL-decoded before
        // the check.
        TestApp.waitFor(requests, 2);
        server.stop(0);
        assertEquals(2, requests.size());
        for (String request : requests) {
            assertTrue(request, request.startsWith("POST /zgame/?m=snake&a=snake_require ") && request.contains("msg_id=30047"));
        }
        String both = java.net.URLDecoder.decode(requests.toString(), "UTF-8");
        assertTrue(both, both.contains("\"param1\":[\"27\"]") && both.contains("\"param1\":[\"28\"]"));

        // Agreement leads to the splash screen, which moves on to the game activity after two
        // seconds of looper time.
        BRMSplashActivity splash = TestApp.next(activity, BRMSplashActivity.class);
        TestApp.idle(2000);
        TestApp.next(splash, BRMGameActivity.class);
    }

    @Test
    public void agreedLaunchSkipsScreenUntilProtocolVersionRises() throws Exception {
        TestApp.restart(null);
        // Already agreed: the screen inflates no buttons and forwards straight to splash.
        BRMSdk.getInstance().setAgree();
        BRMPrivateProtocolActivity skipped = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get();
        assertNull(skipped.findViewById(R.id.startBtn));
        TestApp.next(skipped, BRMSplashActivity.class);

        // Protocol version 3 and then 4: the rise makes the next launch show the screen again,
        // this time with p0 visible.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":8,\"protocolVersion\":3}");
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":8,\"protocolVersion\":4}");
        BRMPrivateProtocolActivity shown = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.p0).getVisibility());
    }

    @Test
    public void quitEndsTheProcess() throws Exception {
        TestApp.restart(null);
        // A fixed pid lets wasKilled confirm that the quit button killed this process while
        // agreement stays unset. The pid is set back to 0 at the end.
        ShadowProcess.setPid(4242);
        ShadowProcess.clearKilledProcesses();
        BRMPrivateProtocolActivity activity = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get();
        activity.findViewById(R.id.quitBtn).performClick();
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(BRMSdk.getInstance().isAgree());
        ShadowProcess.setPid(0);
    }

    @Test
    public void hiddenProtocolIsAgreedWithoutScreen() throws Exception {
        TestApp.restart(null);
        // Replaces the SDK's parsed config by reflection with one that hides the protocol. The
        // screen then records agreement by itself and never inflates its buttons.
        Field config = BRMSdk.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        config.set(BRMSdk.getInstance(), BRMFileUtil.parseConfig(new ByteArrayInputStream(
                "brm_hide_private_protocol=true".getBytes(StandardCharsets.UTF_8))));
        BRMPrivateProtocolActivity activity = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.startBtn));
        assertTrue(BRMSdk.getInstance().isAgree());
    }

    @Test
    public void linkOpensContentPageThatShowsFetchedPage() throws Exception {
        TestApp.restart(null);
        // A static field, so it is reset before the link click rather than left with whatever
        // value an earlier activity gave it.
        BRMPrivateProtocolActivity.mIsOpenUrl = false;
        BRMPrivateProtocolActivity activity = Robolectric.buildActivity(BRMPrivateProtocolActivity.class).setup().get();
        TextView links = activity.findViewById(R.id.serviceBtn);
        Spanned text = (Spanned) links.getText();
        // Span 1 opens the content page titled with the private-protocol text.
        text.getSpans(0, text.length(), ClickableSpan.class)[1].onClick(links);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BRMProtocolContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(activity.getString(R.string.dmm_private_protocol), open.getStringExtra(BRMProtocolContentActivity.TITLE));

        HttpServer server = TestApp.server("<p style=\"padding: 4em 15em 10em;\">protocol text</p>".getBytes(), new ArrayList<>());
        // Points the page at the local server instead of the URL the link carried.
        open.putExtra(BRMProtocolContentActivity.URL, TestApp.url(server) + "/page.html");
        ActivityController<BRMProtocolContentActivity> page = Robolectric.buildActivity(BRMProtocolContentActivity.class, open).setup();
        BRMProtocolContentActivity content = page.get();
        android.webkit.WebView webView = content.findViewById(R.id.webview);
        // The page is fetched off the main thread, so this polls up to 100 times, sleeping 50 ms
        // and advancing the looper each time, until the WebView has been given data.
        for (int i = 0; i < 100 && Shadows.shadowOf(webView).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            TestApp.idle(50);
        }
        server.stop(0);
        // The inline style attribute is stripped from the fetched HTML, which leaves the space
        // before the closing bracket.
        assertEquals("<p >protocol text</p>", Shadows.shadowOf(webView).getLastLoadDataWithBaseURL().data);

        content.onBackPressed();
        assertTrue(content.isFinishing());
        page.pause().stop().destroy();
        // Span 0 opens the same content activity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(links);
        assertEquals(BRMProtocolContentActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An empty URL makes the content page finish at once.
        BRMProtocolContentActivity empty = Robolectric.buildActivity(BRMProtocolContentActivity.class,
                new Intent().putExtra(BRMProtocolContentActivity.URL, "")).setup().get();
        assertTrue(empty.isFinishing());
    }
}
