/*
 * Drives the app end to end through AppDriver for the pay flows. A test logs in from the game's
 * script side and calls doPay with one fixed order. It then judges the outcome by the reqPayCall
 * messages sent back to the script, the fake server's request log, AppsFlyer events, toasts and
 * the pay web page. Products and the pay key live in static state of the billing stub and fake
 * server, so each test sets what it needs and resets it in finally.
 */
package com.torrevan.logic.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.appsflyer.AppsFlyerLib;
import com.sx.dm.AppDriver;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String ORDER = "r1,role,s1,o1,gem,desc,6,srv,60";
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void startGame() throws Exception {
        app = new AppDriver();
        // The stub keeps products in a static map for the whole process, so re-adding them before
        // each test only overwrites the same entries; EUR is what
        // loginTellsTheGameTheStoreCurrency expects back.
        BillingClient.addProduct("com.sx.dm1", "EUR", 5.49);
        BillingClient.addProduct("com.sx.dm60", "EUR", 0.99);
        // AppsFlyer events are static and outlive a test, so they are cleared here for
        // purchaseLogged to see only this test's events.
        AppsFlyerLib.events.clear();
        app.game().settle();
    }

    private void login() {
        // Returns only after reqLoginSuccessCall has been sent to the script, so a doPay that
        // follows runs for a logged-in user.
        app.js("reqLogin", "VISITOR").waitFor(() -> app.sentToJs("reqLoginSuccessCall") != null);
    }

    private List<String> payCalls() {
        // The engine's record is never cleared between payments, so callers index into this list
        // rather than take its whole length.
        return app.engine().sent.stream().filter(e -> e.getKey().equals("reqPayCall"))
                .map(e -> e.getValue()).collect(Collectors.toList());
    }

    /** Waits for the next reqPayCall, then for quiet; all calls from n on. */
    private List<String> payCallsFrom(int n) {
        // Returning the tail from n lets one test pay several times and check each answer on its
        // own: after one answer, payCallsFrom(1) holds only the second, and any extra call that
        // lands before quiet makes the list longer and fails the equality check.
        app.waitFor(() -> payCalls().size() > n).settle();
        return payCalls().subList(n, payCalls().size());
    }

    private String answer(String name, String msg) {
        // Builds an expected answer in the form the script receives, e.g. "Code=1004 Msg="
        // followed by the localized text of pay_result_paySuccess.
        return "Code=" + name + " Msg=" + GetResUtils.getString(context, msg);
    }

    private boolean purchaseLogged() {
        return AppsFlyerLib.events.stream().anyMatch(e -> e.getKey().equals("af_purchase"));
    }

    private WebManagerCenterActivity openH5Page() {
        // h5Pay is a static flag on the fake server, so finally clears it even when the wait
        // fails, and later tests never start with it set.
        AppDriver.server.h5Pay = true;
        try {
            app.js("doPay", ORDER).waitFor(() -> app.top() instanceof WebManagerCenterActivity);
        } finally {
            AppDriver.server.h5Pay = false;
        }
        return (WebManagerCenterActivity) app.top();
    }

    /** A call of the page's script through the bridge registered on the WebView. */
    private void page(String method, String content) {
        WebView web = app.view("login_user_web_webview");
        // Fetches the object the app registered on the page's WebView under JSbridge and hands it
        // the JSON the page's script would send, with the method name, platform 3 and the given
        // content.
        JSBridgeBase bridge = (JSBridgeBase) shadowOf(web).getJavascriptInterface("JSbridge");
        bridge.webCallNativeSyn("{\"method\":\"" + method + "\",\"platform\":\"3\",\"content\":" + content + "}");
        app.settle();
    }

    @Test
    public void loggedOutPayOnlyToasts() {
        app.js("reqLogout", "");
        // Counted after logout, so the check below shows that doPay itself sent no request at all.
        int requests = AppDriver.server.requests.size();
        app.js("doPay", ORDER);
        assertEquals(GetResUtils.getString(context, "pay_warring_tips"), ShadowToast.getTextOfLatestToast());
        assertTrue(payCalls().isEmpty());
        assertEquals(requests, AppDriver.server.requests.size());
    }

    @Test
    public void loginTellsTheGameTheStoreCurrency() {
        login();
        assertEquals("EUR", app.sentToJs("setCurrencyCode"));
    }

    @Test
    public void h5PageOpensAndBackToGameAnswers1002() {
        login();
        WebManagerCenterActivity page = openH5Page();
        assertTrue(page.getIntent().getStringExtra("loadUrl").startsWith(AppDriver.server.baseUrl + "/pay/h5?orderId="));
        app.tap("login_user_web_back_game");
        // Leaving the page by its back-to-game button answers 1002 with the pay-checking text
        // exactly once, and closes the page.
        assertEquals(List.of(answer("1002", "pay_result_payChecking")), payCallsFrom(0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5PageFinishNotifyAnswersTheStateOnce() {
        login();
        WebManagerCenterActivity page = openH5Page();
        // A finish notice with state 2 is answered exactly once as 1004, closes the page and logs
        // af_purchase.
        page("zfFinishNotify", "{\"state\":\"2\",\"orderId\":\"SO1\",\"money\":\"6\"}");
        assertEquals(List.of(answer("1004", "pay_result_paySuccess")), payCallsFrom(0));
        assertTrue(page.isFinishing());
        assertTrue(purchaseLogged());
    }

    @Test
    public void h5PageTokenInvalidAndLaunchPay() {
        login();
        openH5Page();
        page("tokenInvalid", "{\"statusCode\":\"1101\"}");
        assertEquals(View.VISIBLE, app.view("addiction_tokenExpired").getVisibility());
        app.tap("addiction_reLogin");
        // Pressing re-login on the token-expired view answers 206 once; that answer is index 0, so
        // the launchPay answer below is read from index 1.
        assertEquals(List.of(answer("206", "pay_result_tokenExpired")), payCallsFrom(0));
        page("launchPay", "{\"payType\":\"Google\"}");
        // 1006 is the same answer a cancelled store purchase gives in googleUnpaidAnswers1006Once.
        assertEquals(List.of(answer("1006", "pay_result_failed")), payCallsFrom(1));
    }

    @Test
    public void googleUnpaidAnswers1006Once() {
        login();
        app.js("doPay", ORDER);
        // No pay key is set, so the billing stub cancels the purchase flow; the game hears 1006
        // once, after the order went through preOrder.
        assertEquals(List.of(answer("1006", "pay_result_failed")), payCallsFrom(0));
        assertTrue(AppDriver.server.requests.stream().anyMatch(r -> r.startsWith("POST /charge/pay/preOrder -> 200")));
    }

    @Test
    public void googlePaidIsVerifiedConsumedAndAnswers1004() {
        login();
        // With a key the stub pays at once, signing the purchase with the fake server's private
        // key, which is what lets verifyReceipt answer code 200.
        BillingClient.setPayWith(AppDriver.server.payKeys.getPrivate());
        try {
            app.js("doPay", ORDER);
            assertEquals(List.of(answer("1004", "pay_result_paySuccess")), payCallsFrom(0));
            assertTrue(AppDriver.server.requests.contains("POST /charge/pay/verifyReceipt -> 200 (code 200)"));
            assertTrue(purchaseLogged());
            // consumed: the same product can be bought again
            app.js("doPay", ORDER);
            // Had the first purchase not been consumed, the stub would answer ITEM_ALREADY_OWNED,
            // and this second 1004 would not arrive.
            assertEquals(List.of(answer("1004", "pay_result_paySuccess")), payCallsFrom(1));
        } finally {
            // payKey is static in the stub; clearing it keeps later tests on the cancelled path.
            BillingClient.setPayWith(null);
        }
    }

    @Test
    public void payInitAndResultQueryCarryTheQueryStringOnce() {
        login();
        app.js("doPay", ORDER);
        payCallsFrom(0);
        // Queries order SO1 directly, which yields a second reqPayCall. Waiting for both answers
        // makes sure the log holds both requests before it is read.
        PayHelper.consultPayResult(app.top(), "SO1");
        payCallsFrom(1);
        // Keeps the log lines with the app's URL prefix, cut from /charge/pay/ on.
        List<String> urls = ShadowLog.getLogs().stream().map(l -> l.msg).filter(m -> m.startsWith("域名测试") && m.contains("/charge/pay/"))
                .map(m -> m.substring(m.indexOf("/charge/pay/"))).collect(Collectors.toList());
        assertTrue(urls.stream().anyMatch(u -> u.startsWith("/charge/pay/payInit?")));
        assertTrue(urls.stream().anyMatch(u -> u.startsWith("/charge/pay/queryResult?")));
        // Each URL needs one "?" and exactly three one-letter keys with non-empty values, so
        // payInit?a=1&b=2&c=3 passes, while a query appended twice, as in
        // payInit?a=1&b=2&c=3?a=1&b=2&c=3, fails.
        for (String u : urls) assertTrue(u, u.matches("/charge/pay/\\w+\\?(\\w=[^&?=]+&){2}\\w=[^&?=]+"));
    }

    @Test
    public void unreachablePayInitAnswers1006() throws Exception {
        login();
        // Binding port 0 takes a free port, and closing it right away leaves a port nothing
        // listens on, so requests to BASE_URL_HOST are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            URLConstant.BASE_URL_HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            app.js("doPay", ORDER);
            // The failed pay-init is answered as 1006 with a fixed English message, not a string
            // resource.
            assertEquals(List.of("Code=1006 Msg=get Pay Init Params Failed"), payCallsFrom(0));
        } finally {
            // Runs in finally so the static BASE_URL_HOST does not stay on the closed port for
            // later tests.
            AppDriver.server.pointAppAt();
        }
    }
}
