/*
 * Tests of limited and failed requests. A 429 answer opens LimitingTipsActivity, whose reconnect
 * button unlocks after a countdown and repeats the request. A captcha answer opens
 * CaptchaWebActivity, and its JS bridge result either fails the login or repeats it with the
 * ticket. When init cannot run, the error panel's refresh retries it until it succeeds. The
 * server's next answer for a path is set with limitNext or captchaNext, and the last two entries
 * of AppDriver.server.requests prove the request was repeated.
 */
package com.torrevan.baselib.https.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sx.dm.AppDriver;
import com.sx.dm.MainActivity;
import com.sx.dm.WebCenterTest;
import com.torrevan.baselib.view.captcha.util.JsToAndroidUtil;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.SDKInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LimitingTest {

    /**
     * Prefix of a request-log line: the HTTP status follows, optionally with "(code N)" for the
     * code in the body.
     */
    private static final String VISITOR = "POST /login/user/login/visitor -> ";

    /**
     * Checks that the captcha screen is on top and that its loaded HTML holds the server's captcha
     * app id, quoted with a trailing dash. It then returns the page's JsToAndroidUtil bridge so
     * the test can answer as the captcha would.
     */
    private static JsToAndroidUtil captchaPage(AppDriver app) {
        assertTrue(app.top() instanceof CaptchaWebActivity);
        WebView web = app.view("captcha_tencent_webview");
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The "$appid$" placeholder must have been replaced with the real app id.
        assertTrue(page.contains("'" + AppDriver.server.captchaAppId + "-'") && !page.contains("$appid$"));
        return (JsToAndroidUtil) shadowOf(web).getJavascriptInterface("JsToAndroidUtil");
    }

    @Test
    public void rateLimitedRequestRepeatsAfterTheCountdown() throws Exception {
        AppDriver app = WebCenterTest.game();
        AppDriver.server.limitNext("/login/user/login/visitor");
        app.js("reqLogin", "VISITOR");
        assertTrue(app.top() instanceof LimitingTipsActivity);
        assertEquals("Too many requests, please try again later", ((TextView) app.view("limiting_tips_warning_tips")).getText().toString());
        TextView reconnect = app.view("limiting_tips_reconnect");
        // The reconnect button is not clickable while the countdown runs.
        assertFalse(reconnect.isClickable());

        // Moves the main looper forward 5 seconds, which ends the countdown, so the label changes
        // and the button becomes clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("重新连接", reconnect.getText().toString());
        assertTrue(reconnect.isClickable());
        // The tap repeats the login, so the log ends with the 429 followed by the successful
        // repeat.
        app.tap("limiting_tips_reconnect").waitFor(() -> app.sentToJs("reqLoginSuccessCall") != null);
        List<String> requests = AppDriver.server.requests;
        assertEquals(VISITOR + "429", requests.get(requests.size() - 2));
        assertEquals(VISITOR + "200 (code 200)", requests.get(requests.size() - 1));
    }

    @Test
    public void captchaClosedFailsAndPassedRepeatsWithTheTicket() throws Exception {
        AppDriver app = WebCenterTest.game();
        AppDriver.server.captchaNext("/login/user/login/visitor");
        app.js("reqLogin", "VISITOR");
        // A ret of 2 counts as a closed captcha: the login fails to the game and the captcha
        // screen goes away.
        captchaPage(app).jsSuccessCallBack("{\"ret\":2}");
        app.settle();
        assertNotNull(app.sentToJs("reqLoginFailureCall"));
        assertFalse(app.top() instanceof CaptchaWebActivity);

        app.js("reqLogin", "VISITOR");
        // A ret of 0 with ticket and randstr repeats the request. The log shows the body code 6001
        // answer first, then the successful one.
        captchaPage(app).jsSuccessCallBack("{\"ret\":0,\"ticket\":\"t-1\",\"randstr\":\"r1\"}");
        app.waitFor(() -> app.sentToJs("reqLoginSuccessCall") != null);
        List<String> requests = AppDriver.server.requests;
        assertEquals(VISITOR + "200 (code 6001)", requests.get(requests.size() - 2));
        assertEquals(VISITOR + "200 (code 200)", requests.get(requests.size() - 1));
    }

    @Test
    public void failedInitShowsTheErrorPanelAndRefreshRunsItAgain() throws Exception {
        AppDriver app = new AppDriver();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline. The init flag and userCenterUrl are
        // reset so that game() runs init again.
        shadowOf(cm).setActiveNetworkInfo(null);
        SDKInitManager.isSdkInit = false;
        Global.userCenterUrl = null;
        app.game().settle();
        assertTrue(app.top() instanceof LimitingTipsActivity);
        assertEquals(View.VISIBLE, app.view("error_message_ll").getVisibility());

        // Online again, but the server refuses the first init
        shadowOf(cm).setActiveNetworkInfo(network);
        // The server refuses one init, so the first refresh stays on the tips screen and only the
        // second succeeds.
        AppDriver.server.refuseInit = 1;
        app.tap("error_message_refresh_img");
        assertTrue(app.top() instanceof LimitingTipsActivity);
        assertFalse(SDKInitManager.isSdkInit);

        app.tap("error_message_refresh_img").waitFor(() -> SDKInitManager.isSdkInit);
        assertTrue(app.top() instanceof MainActivity);
        // After init, userCenterUrl is built from the server's base URL.
        assertEquals(AppDriver.server.baseUrl + "/page/userCenter", Global.userCenterUrl);
    }
}
