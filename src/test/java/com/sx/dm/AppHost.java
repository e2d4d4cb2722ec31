/*
 * Runs the app as one long JUnit test fed from standard input: main runs the class through
 * JUnitCore, and run launches the app, then hands each line to the driver, the server or the SDK
 * manager. Each command that drives the app settles it, so output lines follow the command that
 * caused them. A RuntimeException from one command prints as ERROR and the loop goes on until
 * input ends.
 */
package com.sx.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.JsToAndroidUtil;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * The run: the app as Android would start it, under Robolectric, with the stand-in servers on
 * loopback. Reads commands from standard input, one a line:
 * <pre>
 *   &lt;interface&gt; &lt;message&gt;        a JS call from the game, e.g. "sendToNative hi"
 *   :type &lt;id&gt; &lt;text&gt;            set an EditText's text (view id name)
 *   :tap &lt;id&gt;                    tap a view (view id name; android's button1/button2 in a dialog)
 *   :result ok|cancel [k=v ...]   answer the sign-in screen the app is waiting on
 *   :back                         the back key
 *   :h5pay on|off                 the stand-in server answers payInit with the H5 page
 *   :limit &lt;path&gt;                the next SDK request to path answers HTTP 429
 *   :captcha &lt;path&gt;              SDK requests to path answer 6001 until one carries a captcha ticket
 *   :wait &lt;seconds&gt;              lets that much time pass (countdowns)
 *   :web &lt;name&gt; &lt;text&gt;           the page calls the object its WebView holds under name:
 *                                 webCallNativeSyn (JSbridge), jsSuccessCallBack (JsToAndroidUtil)
 *   :sdk bind|unbind|bindState &lt;name&gt;, :sdk switch, :sdk service, :sdk role &lt;action&gt; &lt;level&gt;
 *                                 the game's SdkApiManager calls; callbacks print as "SDK &lt;-"
 * </pre>
 * REFUSE_INIT=n in the environment makes the server refuse the first n inits.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        // Prints each failure's trace, then System.exit ends the process with status 0 whatever
        // failed, even if other threads still run.
        JUnitCore.runClasses(AppHost.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    /** Prints what the SDK answers the game. */
    static class Printed<T> implements IGameCallBack<T> {
        @Override
        public void onSuccess(T data) {
            // A LoginResult prints only its userId; any other value prints as itself.
            System.out.println("SDK <- success " + (data instanceof LoginResult ? "userId=" + ((LoginResult) data).userId : data));
        }

        @Override
        public void onFailure(int code, String msg) {
            System.out.println("SDK <- failure " + code + " " + msg);
        }
    }

    /**
     * w is the whole line split on every space: w[1] picks the call, and w[2] and w[3] are its
     * arguments. An unknown call does nothing but settle; a missing argument throws
     * ArrayIndexOutOfBoundsException, which run prints as ERROR.
     */
    private static void sdk(AppDriver app, String[] w) {
        SdkApiManager sdk = SdkApiManager.getInstance();
        Activity game = app.top();
        if (w[1].equals("bind")) sdk.bindThirdPart(game, w[2], new Printed<>());
        if (w[1].equals("unbind")) sdk.unBindThirdPart(game, w[2], new Printed<>());
        if (w[1].equals("bindState")) sdk.getUserBindStateListener(w[2], new Printed<>());
        if (w[1].equals("service")) sdk.showCustomerService(game);
        if (w[1].equals("switch")) {
            // The logout listener is set before the switch, so the switch's outcome prints through
            // it.
            sdk.setUserLogoutStateListener(game, new Printed<>());
            sdk.doSwitchAccount(game);
        }
        if (w[1].equals("role")) {
            // Only action and roleLevel are filled; for example, ':sdk role levelUp 12' gives
            // action levelUp and roleLevel 12.
            UserExtraData data = new UserExtraData();
            data.action = w[2];
            data.roleLevel = w[3];
            sdk.submitExtraData(data);
        }
        app.settle();
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.print = true;
        // The store's products: the currency code's SKU and the fee points of the README's example.
        BillingClient.addProduct("com.sx.dm1", "USD", 0.99);
        BillingClient.addProduct("com.sx.dm60", "USD", 0.99);
        // Set before launch so the first init requests already see it; an unset variable means 0.
        AppDriver.server.refuseInit = Integer.parseInt(System.getenv().getOrDefault("REFUSE_INIT", "0"));
        app.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            // The split makes at most three parts, so the text keeps its spaces: ':type name a b'
            // types 'a b'.
            String[] w = line.trim().split(" ", 3);
            try {
                // A blank line only runs the app until it is quiet.
                if (w[0].isEmpty()) {
                    app.settle();
                } else if (w[0].equals(":type")) {
                    // A missing text types the empty string, which clears the field.
                    app.type(w[1], w.length > 2 ? w[2] : "");
                } else if (w[0].equals(":tap")) {
                    app.tap(w[1]);
                } else if (w[0].equals(":back")) {
                    app.back();
                } else if (w[0].equals(":h5pay")) {
                    // Server switches take effect on the next matching request and do not settle
                    // the app.
                    AppDriver.server.h5Pay = w[1].equals("on");
                } else if (w[0].equals(":limit")) {
                    AppDriver.server.limitNext(w[1]);
                } else if (w[0].equals(":captcha")) {
                    AppDriver.server.captchaNext(w[1]);
                } else if (w[0].equals(":wait")) {
                    // Moves the main looper's clock on by that many seconds, running delayed posts
                    // such as countdown ticks, then settles whatever they started.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                    app.settle();
                } else if (w[0].equals(":web")) {
                    // The name picks the WebView: JsToAndroidUtil is looked up on the captcha
                    // page, and any other name on the user web page.
                    WebView web = app.view(w[1].equals("JsToAndroidUtil") ? "captcha_tencent_webview" : "login_user_web_webview");
                    Object bridge = shadowOf(web).getJavascriptInterface(w[1]);
                    // jsSuccessCallBack's result is not printed; a JSBridgeBase reply prints as
                    // PAGE <-.
                    if (bridge instanceof JsToAndroidUtil) {
                        ((JsToAndroidUtil) bridge).jsSuccessCallBack(w[2]);
                    } else {
                        System.out.println("PAGE <- " + ((JSBridgeBase) bridge).webCallNativeSyn(w[2]));
                    }
                    app.settle();
                } else if (w[0].equals(":sdk")) {
                    // Split again on every space, because w keeps the rest of the line in one
                    // part.
                    sdk(app, line.trim().split(" "));
                } else if (w[0].equals(":result")) {
                    Intent data = new Intent();
                    // Each word containing '=' becomes a string extra, with the value split using
                    // limit 2: token=a=b gives key token and value a=b.
                    for (String pair : line.trim().split(" ")) {
                        if (pair.contains("=")) data.putExtra(pair.split("=")[0], pair.split("=", 2)[1]);
                    }
                    // Any word other than ok answers as a cancel.
                    app.result(w[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                } else {
                    // Any other first word names the JS interface, and the rest of the line is its
                    // message: 'sendToNative hi there' sends 'hi there'.
                    app.js(w[0], line.trim().substring(w[0].length()).trim());
                }
            } catch (RuntimeException e) {
                System.out.println("ERROR " + e);
            }
        }
    }
}
