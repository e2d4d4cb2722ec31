/*
 * Robolectric tests of the login flows as the game starts them: JS calls on MainActivity
 * (reqLogin, autoLogin, reqLogout) and SdkApiManager methods. Results are read from calls sent
 * back to JS, request counts on server paths, toasts and Told callbacks. openGame runs before each
 * test: it waits for the game screen's init request to be answered and then logs out, so every
 * test starts logged out. Tests record a request count before acting and compare it afterwards, so
 * requests made earlier do not affect the checks.
 */
package com.torrevan.logic.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.sx.dm.AppDriver;
import com.sx.dm.MainActivity;
import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.http.URLConstant;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.view.CommonStateView;
import com.torrevan.logic.view.PassWordView;
import com.tormerel.jtlyanalytics.plugin.point.ThinkingAnalytics;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Map;

/** The login jobs as the game starts them: MainActivity's JS calls and SdkApiManager. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;
    private MainActivity main;

    /** A callback that keeps what it is told. */
    static class Told<T> implements IGameCallBack<T> {
        /**
         * code is an Integer, so it stays null unless onFailure was called. bindState relies on
         * that.
         */
        T result;
        Integer code;
        String msg;

        public void onSuccess(T r) {
            result = r;
        }

        public void onFailure(int c, String m) {
            code = c;
            msg = m;
        }
    }

    /** A launch of the game screen: init answered, then logged out. */
    @Before
    public void openGame() throws Exception {
        app = new AppDriver();
        // Counts init requests before opening the game and waits for one more, so the screen's own
        // init is answered before the logout.
        int inits = AppDriver.requests("/login/user/init");
        main = (MainActivity) app.game().top();
        app.waitFor(() -> AppDriver.requests("/login/user/init") > inits).settle();
        app.js("reqLogout", "");
    }

    private int sent(String name) {
        int n = 0;
        // engine().sent holds the name/value pairs sent to JS in order. Every pair with the name
        // is counted, repeats included.
        for (Map.Entry<String, String> e : app.engine().sent) {
            if (e.getKey().equals(name)) n++;
        }
        return n;
    }

    private String userId() {
        // The first comma-separated field of the last reqLoginSuccessCall payload is the user id.
        return app.sentToJs("reqLoginSuccessCall").split(",")[0];
    }

    /** Taps a submit button: taps less than a second apart are dropped by the views. */
    private void submit(String id) throws InterruptedException {
        // Sleeping 1001 ms puts this tap just past the one-second window of the previous one.
        Thread.sleep(1001);
        app.tap(id);
    }

    private String register(String psd) throws InterruptedException {
        // "u" plus up to nine digits from nanoTime, so each call registers an account name not
        // used before.
        String account = "u" + System.nanoTime() % 1000000000L;
        app.js("reqLogin", "CUSTOMER").tap("account_go_register");
        app.type("sign_up_account_input", account).type("sign_up_password_input", psd)
                .type("sign_up_confirm_psd_input", psd);
        submit("sign_up_confirm");
        return account;
    }

    @Test
    public void autoLoginShowsAccountViewThenLogsInBySavedToken() throws Exception {
        // With no saved accounts, autoLogin asks the game to show the account view with an empty
        // payload.
        DBHelper.getDatabaseInstance(context).deleteAllAccounts();
        app.js("autoLogin", "");
        assertEquals("", app.sentToJs("showAccountView"));

        app.js("reqLogin", "VISITOR");
        String id = userId();
        // A new launch: a new game screen asks again
        openGame();
        int tokenLogins = AppDriver.requests("/login/token/login");
        app.js("autoLogin", "");
        assertEquals(tokenLogins + 1, AppDriver.requests("/login/token/login"));
        // The -1 limit keeps trailing empty fields, so index 5 exists even when it is empty. Field
        // 2 must be 64 characters, and fields 3 to 5 must read "2", the package name and the
        // device id.
        String[] f = app.sentToJs("reqLoginSuccessCall").split(",", -1);
        assertEquals(id, f[0]);
        assertEquals(64, f[2].length());
        assertEquals("2,com.sx.dm," + ThinkingAnalytics.instance.getDeviceId(), f[3] + "," + f[4] + "," + f[5]);

        AccountBean saved = AccountHelper.initAccount(context);
        // Saves the account again with "stale" in place of that argument, keeping the other
        // fields, so the next autoLogin is answered with the 1101 failure.
        AccountHelper.updateAccount(context, saved.mUserName, saved.mUserId, "stale", saved.mLoginType, true, saved.mLastLoginTime);
        openGame();
        app.js("autoLogin", "");
        assertEquals("Code=1101 Msg= tokenLogin : Token is invalid, please log in again", app.sentToJs("reqLoginFailureCall"));
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        String account = register("secret1");
        app.js("reqLogout", "").js("reqLogin", "CUSTOMER");
        assertTrue(app.top() instanceof LoginContainerActivity);
        assertTrue(((ViewGroup) app.view("zshy_login_container")).getChildAt(0) instanceof PassWordView);

        // With the password empty, a toast appears and no customer login request is sent.
        int posts = AppDriver.requests("/login/user/login/customer");
        app.type("account_psd_input", account);
        submit("account_psd_login");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, AppDriver.requests("/login/user/login/customer"));

        // A wrong password gives code 1004 to the game, and the right one then gives exactly one
        // success.
        app.type("account_input_psd", "wrong12");
        submit("account_psd_login");
        assertEquals("Code=1004 Msg=Wrong password", app.sentToJs("reqLoginFailureCall"));

        app.type("account_input_psd", "secret1");
        submit("account_psd_login");
        assertEquals(1, sent("reqLoginSuccessCall"));
    }

    @Test
    public void registerShowsSuccessPanelWhoseButtonLogsIn() throws Exception {
        app.js("reqLogin", "CUSTOMER").tap("account_go_register");
        app.type("sign_up_account_input", "mismatch1").type("sign_up_password_input", "secret1")
                .type("sign_up_confirm_psd_input", "secret2");
        // A confirmation that does not match the password shows a toast and sends no register
        // request.
        int registers = AppDriver.requests("/login/user/register/customer");
        submit("sign_up_confirm");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(registers, AppDriver.requests("/login/user/register/customer"));

        app.js("reqLogout", "");
        register("secret1");
        assertEquals(registers + 1, AppDriver.requests("/login/user/register/customer"));
        // After registering, the container shows CommonStateView with its success panel, and its
        // go-login button logs in.
        assertTrue(((ViewGroup) app.view("zshy_login_container")).getChildAt(0) instanceof CommonStateView);
        assertTrue(app.view("edf_state_regist_success").isShown());
        app.tap("edf_state_regist_success_goLogin");
        assertEquals(1, sent("reqLoginSuccessCall"));
    }

    @Test
    public void loginTypeRowOpensPasswordViewOnlyWhilePrivacyIsTicked() {
        app.js("reqLogin", "CUSTOMER");
        ViewGroup row = app.view("zshy_login_tail_type");
        // The privacy box starts ticked here, so this first tap unticks it and the visitor item is
        // then refused with a toast.
        app.tap("zshy_login_tail_privacy_check");
        row.findViewWithTag("VISITOR").performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // isShowBack stays false because the login view did not move on.
        assertFalse(LoginViewManager.getInstance().isShowBack());

        app.tap("zshy_login_tail_privacy_check");
        row.findViewWithTag("CUSTOMER").performClick();
        assertTrue(LoginViewManager.getInstance().isShowBack());
    }

    @Test
    public void loginTypeRowVisitorItemLogsInAsGuest() {
        app.js("reqLogin", "CUSTOMER");
        int visitors = AppDriver.requests("/login/user/login/visitor");
        ((ViewGroup) app.view("zshy_login_tail_type")).findViewWithTag("VISITOR").performClick();
        // Lets the guest login started by the visitor item complete before counting requests and
        // calls.
        app.settle();
        assertEquals(visitors + 1, AppDriver.requests("/login/user/login/visitor"));
        assertEquals(1, sent("reqLoginSuccessCall"));
    }

    @Test
    public void unreachableInitTellsTheGameAndShowsTheErrorPanel() throws Exception {
        Told<String> told = new Told<>();
        // The socket closes at the end of the block, leaving BASE_URL_HOST pointing at a port
        // where nothing listens.
        try (ServerSocket closed = new ServerSocket(0)) {
            URLConstant.BASE_URL_HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            SdkApiManager.getInstance().initSdk(main, true, told);
            // Waits for onFailure, then settles so the error panel can open. The address is
            // restored in finally even if the wait fails.
            app.waitFor(() -> told.code != null).settle();
        } finally {
            AppDriver.server.pointAppAt();
        }
        assertEquals(Integer.valueOf(-1), told.code);
        assertTrue(app.top() instanceof LimitingTipsActivity);
    }

    @Test
    public void guestComesBackAsTheSameUser() {
        app.js("reqLogin", "VISITOR");
        String id = userId();
        // After logout, the email row in the login view gives a second success whose user id
        // matches the guest's.
        app.js("reqLogout", "").js("reqLogin", "CUSTOMER").tap("ll_login_email");
        assertEquals(2, sent("reqLoginSuccessCall"));
        assertEquals(id, userId());
    }

    @Test
    public void googleAndFacebookSignInLogIn() {
        int google = AppDriver.requests("/login/user/login/google"), facebook = AppDriver.requests("/login/user/login/facebook");
        app.js("reqLogin", "GOOGLE");
        // Delivers a successful Google sign-in result; nanoTime gives each run a new id.
        app.result(Activity.RESULT_OK, new Intent().putExtra("id", "g" + System.nanoTime()).putExtra("idToken", "t"));
        assertEquals(google + 1, AppDriver.requests("/login/user/login/google"));
        assertEquals(1, sent("reqLoginSuccessCall"));

        app.js("reqLogout", "").js("reqLogin", "CUSTOMER").tap("ll_login_facebook");
        // The pending result belongs to LoginContainerActivity, so the Facebook sign-in result is
        // delivered there.
        assertTrue(app.pendingResults.get(0)[0] instanceof LoginContainerActivity);
        app.result(Activity.RESULT_OK, new Intent().putExtra("userId", "f" + System.nanoTime()).putExtra("name", "Fay"));
        assertEquals(facebook + 1, AppDriver.requests("/login/user/login/facebook"));
        assertEquals(2, sent("reqLoginSuccessCall"));
    }

    @Test
    public void cancelledOrMissingSignInFails() {
        // A cancelled Google sign-in gives 12501, a cancelled Facebook one gives -1, and HUAWEI
        // gives -1 because it is not registered. No success is sent for any of them.
        app.js("reqLogin", "GOOGLE").result(Activity.RESULT_CANCELED, null);
        assertEquals("Code=12501 Msg=sign in cancelled", app.sentToJs("reqLoginFailureCall"));
        app.js("reqLogin", "FACEBOOK").result(Activity.RESULT_CANCELED, null);
        assertEquals("Code=-1 Msg= FaceBook login Cancel ", app.sentToJs("reqLoginFailureCall"));
        app.js("reqLogin", "HUAWEI");
        assertEquals("Code=-1 Msg=huawei login unRegist", app.sentToJs("reqLoginFailureCall"));
        assertEquals(0, sent("reqLoginSuccessCall"));
    }

    @Test
    public void logoutClearsTokenAndSwitchAccountTellsStateTwo() throws Exception {
        app.js("reqLogin", "VISITOR");
        // USER_TOKEN is set by login and emptied by logout.
        assertFalse(Global.USER_TOKEN.isEmpty());
        int logouts = sent("reqLogoutSuccessCall");
        app.js("reqLogout", "");
        assertEquals(logouts + 1, sent("reqLogoutSuccessCall"));
        assertEquals("", Global.USER_TOKEN);

        Told<String> listener = new Told<>();
        // After the listener is registered, doSwitchAccount hands it a JSON payload whose state is
        // 2.
        SdkApiManager.getInstance().setUserLogoutStateListener(main, listener);
        SdkApiManager.getInstance().doSwitchAccount(main);
        assertEquals(2, new JSONObject(listener.result).getInt("state"));
    }

    @Test
    public void bindAnswersItsCallbackAndBindStateFollows() {
        SdkApiManager sdk = SdkApiManager.getInstance();
        Told<LoginResult> refused = new Told<>();
        // Binding before any login fails at once with -1 and the empty-token message.
        sdk.bindThirdPart(main, "GOOGLE", refused);
        assertEquals(Integer.valueOf(-1), refused.code);
        assertEquals("用户Token为空", refused.msg);

        app.js("reqLogin", "VISITOR");
        long id = Long.parseLong(userId());
        Told<LoginResult> cancelled = new Told<>();
        sdk.bindThirdPart(main, "FACEBOOK", cancelled);
        // A cancelled bind reports -1 only to its callback and sends no reqLoginFailureCall to the
        // game.
        app.settle().result(Activity.RESULT_CANCELED, null);
        assertEquals(Integer.valueOf(-1), cancelled.code);
        assertEquals(0, sent("reqLoginFailureCall"));

        Told<LoginResult> bound = new Told<>();
        sdk.bindThirdPart(main, "FACEBOOK", bound);
        // A successful bind keeps the guest's user id and sends one success to the game. Bind
        // state names are case sensitive, so "facebook" reads false.
        app.settle().result(Activity.RESULT_OK, new Intent().putExtra("userId", "f" + System.nanoTime()));
        assertEquals(id, bound.result.userId);
        assertEquals(1, sent("reqLoginSuccessCall"));
        assertEquals(Boolean.TRUE, bindState("FACEBOOK"));
        assertEquals(Boolean.FALSE, bindState("facebook"));
        assertEquals(Boolean.FALSE, bindState("GOOGLE"));
        assertEquals(Boolean.TRUE, bindState("VISITOR"));

        Told<LoginResult> unbound = new Told<>();
        // Unbinding posts once to the unbind path, keeps the same user id and clears the FACEBOOK
        // bind state.
        int unbinds = AppDriver.requests("/login/user/unbind/facebook");
        sdk.unBindThirdPart(main, "FACEBOOK", unbound);
        app.settle();
        assertEquals(unbinds + 1, AppDriver.requests("/login/user/unbind/facebook"));
        assertEquals(id, unbound.result.userId);
        assertEquals(Boolean.FALSE, bindState("FACEBOOK"));
    }

    /**
     * Asks for the bind state of one login type, waits for the answer and asserts that no failure
     * was reported.
     */
    private Boolean bindState(String name) {
        Told<Boolean> told = new Told<>();
        SdkApiManager.getInstance().getUserBindStateListener(name, told);
        app.waitFor(() -> told.result != null);
        assertNull(told.code);
        return told.result;
    }
}
