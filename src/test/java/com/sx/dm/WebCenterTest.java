/*
 * Tests the web user centre and service pages, the JSbridge their page calls, and the back-key
 * exit dialog. Helpers build state in steps: game waits for init and logs out, guest logs in as a
 * visitor, and userCentre opens the page. bridge takes the object the page's WebView holds under
 * JSbridge, and call builds the JSON a page would send.
 */
package com.sx.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.IGameSdk;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.proxy.SdkApiProxy;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.JSbridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.channels.CompletionHandler;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebCenterTest {

    /** The game screen with init done, logged out (the SDK's login state is static). */
    public static AppDriver game() throws Exception {
        AppDriver app = new AppDriver();
        // Cleared so the wait sees this screen's init, not a value left by an earlier test.
        Global.userCenterUrl = null;
        return app.game().waitFor(() -> Global.userCenterUrl != null).js("reqLogout", "");
    }

    public static AppDriver guest(AppDriver app) {
        app.js("reqLogin", "VISITOR");
        // Done once the game is told the login succeeded; the message itself isn't checked.
        return app.waitFor(() -> app.sentToJs("reqLoginSuccessCall") != null);
    }

    /** The user centre page, opened as the game opens it. */
    private AppDriver userCentre() throws Exception {
        AppDriver app = guest(game()).js("showGameUserCenter", "");
        assertTrue(app.top() instanceof WebManagerCenterActivity);
        return app;
    }

    private static JSbridge bridge(AppDriver app) {
        WebView web = app.view("login_user_web_webview");
        return (JSbridge) shadowOf(web).getJavascriptInterface("JSbridge");
    }

    /** A page's call: {"method", "platform":"3", "content"}. */
    private static String call(JSbridge bridge, String method, String content) throws Exception {
        // platform is always 3 here and content is nested as a string. A null content leaves the
        // key out, since JSONObject.put removes a key given null.
        return bridge.webCallNativeSyn(new JSONObject().put("method", method).put("platform", "3").put("content", content).toString());
    }

    private static JSONObject content(String reply) throws Exception {
        // Replies carry their payload as a JSON object under content; getJSONObject throws if it
        // is missing.
        return new JSONObject(reply).getJSONObject("content");
    }

    /** A page's handler for an asynchronous bridge call: keeps each answer. */
    private static CompletionHandler<Object, Object> handler(List<Object> answers) {
        return new CompletionHandler<Object, Object>() {
            public void completed(Object result, Object attachment) {
                // Only completed answers are kept, so an empty list means either no answer or a
                // failure.
                answers.add(result);
            }

            public void failed(Throwable exc, Object attachment) {
            }
        };
    }

    @Test
    public void userCentreOpensTheInitUrlAndLoggedOutOnlyToasts() throws Exception {
        AppDriver app = game().js("showGameUserCenter", "");
        // While logged out, the game gets only the not-logged-in toast and stays on MainActivity.
        assertEquals("您还未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof MainActivity);

        guest(app).js("showGameUserCenter", "");
        // The intent carries the server's /page/userCenter URL from init, and the WebView loads
        // the same Global.userCenterUrl.
        assertEquals(AppDriver.server.baseUrl + "/page/userCenter", app.top().getIntent().getStringExtra("loadUrl"));
        assertEquals(Global.userCenterUrl, shadowOf((WebView) app.view("login_user_web_webview")).getLastLoadedUrl());
    }

    @Test
    public void customerServiceOpensTheInitServiceUrl() throws Exception {
        AppDriver app = guest(game());
        SdkApiManager.getInstance().showCustomerService(app.top());
        // The manager is called directly, so the test settles by hand to follow the started page.
        app.settle();
        assertEquals(AppDriver.server.baseUrl + "/page/service", app.top().getIntent().getStringExtra("loadUrl"));
    }

    @Test
    public void pageCallsReachTheRegisteredBridge() throws Exception {
        AppDriver app = userCentre();
        JSbridge bridge = bridge(app);

        JSONObject info = content(call(bridge, "getSDKInfo", null));
        // getSDKInfo returns the current login: token, user id, a nickname with the guest prefix
        // and a non-empty common block.
        assertEquals(Global.USER_TOKEN, info.getString("token"));
        assertEquals(String.valueOf(Global.USER_ID), info.getString("userId"));
        assertTrue(info.getString("nickname").startsWith("游客"));
        assertTrue(info.getJSONObject("common").length() > 0);
        // With debug off the answer reaches no system log; an asynchronous call gets it through its handler
        LogUtils.isDebugOn = false;
        ShadowLog.clear();
        call(bridge, "getSDKInfo", null);
        LogUtils.isDebugOn = true;
        // Every captured log line is checked, so any line containing the token fails the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains(Global.USER_TOKEN));
        List<Object> answers = new ArrayList<>();
        bridge.webCallNativeAsyn(new JSONObject().put("method", "getSDKInfo").put("platform", "3").toString(), handler(answers));
        // The asynchronous call has answered by the time it returns, so answers is read at once.
        assertEquals(Global.USER_TOKEN, content((String) answers.get(0)).getString("token"));

        // encrptData and decrptData round-trip: the sealed text fed back gives the original.
        String sealed = content(call(bridge, "encrptData", "{\"sourceData\":\"hello web\"}")).getString("encrptData");
        JSONObject open = content(call(bridge, "decrptData", new JSONObject().put("sourceData", sealed).toString()));
        assertEquals("hello web", open.getString("decrptData"));

        assertEquals("uiPageAppear", new JSONObject(call(bridge, "uiPageAppear", "{\"pageCode\":\"home\"}")).getString("method"));

        WebView web = app.view("login_user_web_webview");
        // A blank page is loaded first, so the check proves refreshWebView reloads the centre URL.
        web.loadUrl("about:blank");
        call(bridge, "refreshWebView", null);
        assertEquals(Global.userCenterUrl, shadowOf(web).getLastLoadedUrl());

        // An expired token shows the expired view; its button tells the game pay code 206
        List<Integer> codes = new ArrayList<>();
        // Every pay callback code lands in codes; the relogin tap must add exactly 206.
        PayManager.payCallBackListener = (code, msg) -> codes.add(code);
        call(bridge, "tokenInvalid", "{\"statusCode\":\"1101\"}");
        assertEquals(View.VISIBLE, app.view("addiction_tokenExpired").getVisibility());
        app.tap("addiction_reLogin");
        assertEquals(List.of(206), codes);
        assertEquals(View.GONE, app.view("addiction_tokenExpired").getVisibility());

        // Kept before closing, because step drops finished activities and top() would move.
        Activity page = app.top();
        call(bridge, "closeWebView", null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountCallsOfThePage() throws Exception {
        AppDriver app = userCentre();
        JSbridge bridge = bridge(app);

        // thirdPartyAuth answers through the handler of the asynchronous call
        List<Object> answers = new ArrayList<>();
        bridge.webCallNativeAsyn(new JSONObject().put("method", "thirdPartyAuth").put("platform", "3")
                .put("content", "{\"thirdPartyType\":\"GOOGLE\"}").toString(), handler(answers));
        // The GOOGLE auth starts a sign-in screen with no component; settle queues it, and result
        // answers it with the account fields.
        app.settle().result(Activity.RESULT_OK, new Intent().putExtra("id", "g-77").putExtra("email", "a@b.c")
                .putExtra("displayName", "A").putExtra("idToken", "tok"));
        assertEquals(1, answers.size());
        // There is one answer only, carrying the sign-in id as openId.
        assertEquals("g-77", content((String) answers.get(0)).getString("openId"));

        // A bound guest account is kept as a Google account
        String userId = String.valueOf(Global.USER_ID);
        call(bridge, "thirdPartyBindSuccess", "{\"userId\":\"" + userId + "\",\"bindType\":\"GOOGLE\"}");
        // The stored account of the current user takes login type 15, and isNeedNewTourist is set.
        assertEquals(15, AccountHelper.findAccountByUserId(app.top(), userId).getLoginType());
        assertTrue(Global.isNeedNewTourist);

        assertEquals("logoutAccount", new JSONObject(call(bridge, "logoutAccount", null)).getString("method"));
        // logoutAccount replies with its method name and leaves the token empty.
        assertEquals("", Global.USER_TOKEN);
        Activity page = app.top();
        call(bridge, "switchAccount", null);
        // switchAccount also finishes the page activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void cancelAccountOfAUserWithNoLocalRecordAnswersThePage() throws Exception {
        AppDriver app = userCentre();
        // A user id with no stored account still gets a reply naming the method.
        assertEquals("cancelAccountSuccess", new JSONObject(call(bridge(app), "cancelAccountSuccess", "{\"userId\":\"999\"}")).getString("method"));
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        AppDriver app = game();
        Activity game = app.top();
        app.back();
        // Back on the game screen shows an AlertDialog rather than finishing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // button2 is android's negative button: the dialog closes and the game stays.
        app.tap("button2");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // Confirm runs doExitGame, which ends the process: here a recording SDK takes the call
        Field field = SdkApiProxy.class.getDeclaredField("sIGameSdk");
        field.setAccessible(true);
        IGameSdk sdk = SdkApiProxy.getIGameSdk();
        List<Object> exits = new ArrayList<>();
        // sIGameSdk is private static, so reflection swaps in a dynamic proxy. The proxy forwards
        // every call to the real SDK except doExitGame, whose two arguments it records.
        field.set(null, Proxy.newProxyInstance(IGameSdk.class.getClassLoader(), new Class[]{IGameSdk.class},
                (proxy, method, args) -> {
                    // method.invoke takes the original args, which are null for a call with none.
                    if (!method.getName().equals("doExitGame")) return method.invoke(sdk, args);
                    exits.add(args[0]);
                    exits.add(args[1]);
                    return null;
                }));
        try {
            // The positive button is then clicked on the dialog itself and the looper idled once,
            // so doExitGame runs while the proxy is in place.
            app.back();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores the real SDK even if the click throws, so later tests see no proxy.
            field.set(null, sdk);
        }
        // doExitGame received the game activity and true, and the game is finishing.
        assertEquals(List.of(game, true), exits);
        assertTrue(game.isFinishing());
    }
}
