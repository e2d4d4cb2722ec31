/*
 * Checks the rules the login and register forms rely on, through the texts InputCheckerUtils
 * returns and the toasts LoginUtils.accountPsdCheck shows. It also checks which saved row in the
 * DBHelper account table AccountHelper hands back as the current account or the last tourist.
 */
package com.torrevan.logic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.InputCheckerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the login and register forms and the saved account rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountIsSixToTwentyLettersOrDigitsPasswordSixToTwentyNonSpaces() {
        // The error texts checkUsername and checkPassword return in place of IS_OK.
        String badAccount = "账号格式不正确", badPassword = "密码格式不正确";
        assertEquals(InputCheckerUtils.IS_OK, InputCheckerUtils.checkUsername("abc123", context));
        // Bounds traced: 6 characters ("abc123") and 20 pass, while 5 ("abc12") and 21 fail, as
        // does an underscore.
        assertEquals(InputCheckerUtils.IS_OK, InputCheckerUtils.checkUsername("A1234567890123456789", context));
        assertEquals(badAccount, InputCheckerUtils.checkUsername("abc12", context));
        assertEquals(badAccount, InputCheckerUtils.checkUsername("A12345678901234567890", context));
        assertEquals(badAccount, InputCheckerUtils.checkUsername("abc_123", context));
        // Passwords accept symbols such as @ and _, but a space or a length of 5 or 21 fails.
        assertEquals(InputCheckerUtils.IS_OK, InputCheckerUtils.checkPassword("p@ss_1", context));
        assertEquals(badPassword, InputCheckerUtils.checkPassword("12345", context));
        assertEquals(badPassword, InputCheckerUtils.checkPassword("pass 12", context));
        assertEquals(badPassword, InputCheckerUtils.checkPassword("123456789012345678901", context));
    }

    private void refused(String toast, String account, String psd, boolean isConfirm, String confirm) {
        // The toast shadow is reset first, so the latest toast can only come from this check.
        ShadowToast.reset();
        assertFalse(LoginUtils.accountPsdCheck(context, account, psd, isConfirm, confirm));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountPsdCheckStopsAtTheFirstFailingRule() {
        // The order the rules are checked in: an empty field wins even over the bad account "ab",
        // and an empty confirm counts only when isConfirm is set. Account format comes before
        // password format, a confirm with a space gets the password-format text, and a mismatch
        // comes last.
        refused("账号或密码不能为空", "ab", "", false, null);
        refused("账号或密码不能为空", "abc123", "secret1", true, "");
        refused("账号格式不正确", "ab", "x", true, "y");
        refused("密码格式不正确", "abc123", "x", true, "y");
        refused("密码格式不正确", "abc123", "secret1", true, "sec ret");
        refused("两次输入的密码不一致", "abc123", "secret1", true, "secret2");
        // With isConfirm false the confirm value is never looked at, so null passes.
        assertTrue(LoginUtils.accountPsdCheck(context, "abc123", "secret1", false, null));
        // With no active network, a form that passes every other rule is refused with the
        // disconnected text.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refused("网络连接已断开，请检查网络设置", "abc123", "secret1", true, "secret1");
    }

    @Test
    public void storedAccountIsTheNewestOneWithAToken() {
        DBHelper db = DBHelper.getDatabaseInstance(context);
        // Cleared first so that only the rows written below count.
        db.deleteAllAccounts();
        AccountHelper.updateAccount(context, "player1", 1, "t1", 2, false, 1000);
        AccountHelper.updateAccount(context, "guest", 2, "t2", 8, false, 3000);
        // The same name and id updates the existing row instead of adding one, hence 2 rows, with
        // player1 now holding t1b and 2000.
        AccountHelper.updateAccount(context, "player1", 1, "t1b", 2, false, 2000);
        assertEquals(2, db.getAllAccounts().size());
        // Picks the row whose last argument is largest among those with a token: guest at 3000
        // over player1 at 2000.
        AccountBean newest = AccountHelper.initAccount(context);
        assertEquals(2, newest.mUserId);
        assertEquals("guest", newest.mUserName);
        assertEquals("t2", newest.mUserToken);

        // Emptying guest's token drops it from the choice, so player1 wins with its updated token
        // and login type 2.
        AccountHelper.updateAccount(context, "guest", 2, "", 8, false, 3000);
        newest = AccountHelper.initAccount(context);
        assertEquals(1, newest.mUserId);
        assertEquals("t1b", newest.mUserToken);
        assertEquals(2, newest.mLoginType);
        // getLastTourist finds guest by login type 8 even with an empty token, and then the newer
        // guest2 at 4000 once it is added.
        assertEquals(2, AccountHelper.getLastTourist(context, 8).mUserId);
        AccountHelper.updateAccount(context, "guest2", 3, "t3", 8, false, 4000);
        assertEquals(3, AccountHelper.getLastTourist(context, 8).mUserId);
    }
}
