/*
 * Gives the web pages shown in WebManagerCenterActivity access to native actions. Each method
 * takes a JSON argument string, acts on payment, login or account state, and mostly answers with
 * returnString of its own name. The constructor hands the base class the current token, the
 * service URL and a display name built from the locally stored account. The payment-finish handler
 * forwards the state to PayManager and logs a purchase event built from ConstantUtils.payParams,
 * which PayHelper.setBasePayParams fills before payment. Account handlers update the local account
 * database to match changes made on the page.
 */
package com.torrevan.logic.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.JSBridgeBase;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.impl.ApiSDKManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.PayManager;
import com.torrevan.logic.pay.billing.PurchaseBase;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.util.ThirdBindHelper;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSbridge extends JSBridgeBase {
    private WebView mDWebView;
    private WebManagerCenterActivity mActivity;
    private String mLoadUrlStr, params;
    private JSInterface jsInterface;

    /**
     * The context must be a WebManagerCenterActivity, or the cast throws ClassCastException. The
     * loadUrl and data extras are kept for refreshWebView, and params_data is used as the user id
     * for the name lookup.
     */
    public JSbridge(Activity context, WebView mDWebView, JSInterface anInterface, String params_data) {
        super(context, Global.USER_TOKEN, Global.serviceUrl, params_data, getName(context, params_data));
        mLoadUrlStr = context.getIntent().getStringExtra("loadUrl");
        params = context.getIntent().getStringExtra("data");

        mActivity = (WebManagerCenterActivity) context;
        this.mDWebView = mDWebView;
        jsInterface = anInterface;
    }


    /**
     * Returns an empty name when no stored account has that user id.
     */
    static String getName(Context context, String params_data) {
        DBHelper.SdkAccount account = AccountHelper.findAccountByUserId(context, params_data);
        if (account == null) return "";
        return getNickNameIn(context, account.getLoginType(), String.valueOf(account.getUserId()), account.getUserName());
    }

    /**
     * Tourists get the localized "tourist" text plus the last four characters of userId, e.g.
     * userId "10023456" gives the text followed by "3456", so userId needs at least four
     * characters. Mobile accounts are masked by replacePhoneNum, three social types get a fixed
     * label, and any other type returns account unchanged.
     */
    static String getNickNameIn(Context context, int loginType, String userId, String account) {
        if (loginType == LoginType.TOURIST_LOGIN_TYPE) {
            account = context.getString(GetResUtils.getStringId(context, "tourist")) + userId.substring(userId.length() - 4);
        } else if (loginType == LoginType.MOBILE_CODE_LOGIN_TYPE) {

            account = LoginUtils.replacePhoneNum(account);
        } else if (loginType == LoginType.GOOGLE_LOGIN_TYPE) {
            account = "GOOGLE";

        } else if (loginType == LoginType.FACEBOOK_LOGIN_TYPE) {
            account = "FACEBOOK";
        } else if (loginType == LoginType.HUAWEI_LOGIN_TYPE) {
            account = "HUAWEI";
        }
        return account;
    }

    //支付完成回调
    public String zfFinishNotify(String params_data) throws JSONException {
        // With no data the page reports code 1 with a no-order message and the activity stays
        // open.
        if (TextUtils.isEmpty(params_data)) {
            PayManager.getInstance().payCallbackHandler(mActivity, 1, GetResUtils.getString(mActivity, "pay_result_noOrder"));
            return returnString("zfFinishNotify");
        }
        JSONObject object = new JSONObject(params_data);
        // A missing state makes getString throw JSONException, and a non-numeric state makes
        // parseInt throw NumberFormatException.
        String state = object.getString("state");
        String orderId = object.optString("orderId");
        String money = object.optString("money");
        LogUtils.e("zfFinish=" + params_data);
        if (!TextUtils.isEmpty(state)) {
            // State 2 is the only one treated as success. Money becomes the event fee, e.g. "6.99"
            // gives 6.99f and an empty value gives 0.
            if (2 == Integer.parseInt(state)) {
                LogUtils.d("success orderId=" + orderId + " money= " + money);
                if (!TextUtils.isEmpty(orderId)) {
                }
                float fee = 0f;
                if (!TextUtils.isEmpty(money))
                    fee = Float.parseFloat(money);
                //JTLY 埋点--------------------------------
                if (ConstantUtils.payParams != null) {
                    // The event is sent only when PayHelper has stored order parameters; role,
                    // server and goods fields come from that stored order, and the order id comes
                    // from the page.
                    ActionData data = new ActionData("EV-Zf",
                            String.valueOf(ConstantUtils.payParams.getUserId()),
                            ConstantUtils.payParams.getRoleId(),
                            ConstantUtils.payParams.getRoleName(),
                            ConstantUtils.payParams.getServerId(),
                            ConstantUtils.payParams.getServerName(),
                            orderId,
                            fee,
                            ConstantUtils.payParams.getCpOrderId(),
                            ConstantUtils.payParams.getRolePower(),
                            ConstantUtils.payParams.getAmountType(),
                            ConstantUtils.payParams.getRoleVip(),
                            ConstantUtils.payParams.getGoodId(),
                            ConstantUtils.payParams.getRoleLevel()
                    );
                    Point.doPoint(mActivity, data);
                }
            }
            // Every non-empty state, including 2, is passed to PayManager as the result code.
            PayManager.getInstance().payCallbackHandler(mActivity, Integer.parseInt(state), " current web orderState " + state);

        }
        // The activity closes after any parsed notification, even when state is empty.
        mActivity.finish();
        return returnString("zfFinishNotify");
    }

    /**
     * statusCode must be a numeric string; it is passed to the JS interface to update the notice
     * view.
     */
    public String tokenInvalid(String data) throws JSONException {
        String statusCode = new JSONObject(data).getString("statusCode");
        jsInterface.updateNoticeView(Integer.parseInt(statusCode));
        return returnString("tokenInvalid");
    }

    /**
     * Starts the account switch and then closes the web activity.
     */
    public String switchAccount() throws JSONException {
        LoginManager.getInstance().switchAccount(mActivity);
        mActivity.finish();
        return returnString("switchAccount");
    }

    /**
     * Logs out with mode 2 and leaves the web activity open.
     */
    public String logoutAccount() throws JSONException {
        LoginManager.getInstance().doLogout(mActivity,2);
        return returnString("logoutAccount");
    }

    /**
     * Clears any earlier bind-phone callback before opening the bind screen; returns null rather
     * than a returnString result.
     */
    public String bindPhone() throws JSONException {
        LoginManager.getInstance().setBindPhoneCallBackNull();
        LoginManager.getInstance().gotoBindPhone(mActivity);
        return null;
    }

    /**
     * Renames only the first stored account that has the current USER_TOKEN and mobile-code login
     * type; an empty newPhone changes nothing.
     */
    public String changeBindPhone(String data) throws JSONException {
        String newPhone = new JSONObject(data).getString("newPhone");
        if (!TextUtils.isEmpty(newPhone)) {
            List<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(mActivity);
            for (DBHelper.SdkAccount account : dbAccountsList) {
                if (account.userToken.equals(Global.USER_TOKEN) && account.loginType == LoginType.MOBILE_CODE_LOGIN_TYPE) {
                    account.userName = newPhone;
                    DBHelper.getDatabaseInstance(mActivity).updateAccount(account);
                    LogUtils.i("changBindPhone update success newPhone==" + newPhone);
                    break;
                }
            }
        }
        return returnString("changeBindPhone");
    }

    /**
     * JS Bridge OpenNew Pay
     *
     * @param data
     */
    public void launchPay(String data) throws JSONException {
        if (TextUtils.isEmpty(data)) {
            returnString("launchPay");
            return;
        }
        String payType = new JSONObject(data).getString("payType");
        PurchaseBase base = null;
        if ("Google".equals(payType)) {
            base = PurchaseBase.getRegisterCache().get(0);
        } else if ("Huawei".equals(payType)) {
            base = PurchaseBase.getRegisterCache().get(1);
        }
        if (base == null) {
            returnString("launchPay");
            return;
        }

        base.startPurchaseFlow(mActivity, PayManager.preOrderParamBean, PayManager.payCallBackListener);
    }

    /**
     * event name
     *
     * @param eventName
     */
    @Override
    public void bottomButtonCall(String eventName) {
        mActivity.setEventName(eventName);
        mActivity.setStartTime(System.currentTimeMillis());
    }

    //刷新webview
    public String refreshWebView() throws JSONException {

        if (!TextUtils.isEmpty(mLoadUrlStr)) {
            String url = mLoadUrlStr;
            if (!TextUtils.isEmpty(params)) {
                url = mLoadUrlStr + (mLoadUrlStr.contains("?") ? "&" : "?") + params;
            }
            mDWebView.loadUrl(url);
        }
        return returnString("refreshWebView");
    }

    //传入第三方登录类型
    public void thirdPartyAuth(String data) throws JSONException {
        // A missing type arrives as an empty string, since optString is used.
        String thirdPartyType = new JSONObject(data).optString("thirdPartyType");
        ThirdBindHelper.bindThird(mActivity, this, thirdPartyType);
    }

    //第三方登录绑定完成
    public String thirdPartyBindSuccess(String data) throws JSONException {
        JSONObject item = new JSONObject(data);
        LogUtils.e("webCallNativeAsyn ==========  data current String " + item.toString());
        String userId = item.optString("userId");
        String bindType = item.optString("bindType");
        LogUtils.e("webCallNativeAsyn ==========  thirdPartyBindSuccess " + userId);

        DBHelper.SdkAccount account = AccountHelper.findAccountByUserId(mActivity, userId);
        LogUtils.e("webCallNativeAsyn ==========  DBHelper.SdkAccount " + account);

        if (account == null) return returnString("thirdPartyBindSuccess");
        Global.isAutoLogin = true;
        //取出当前游客用户进行更新login_type
        if (String.valueOf(Global.USER_ID).equals(String.valueOf(account.getUserId())) && account.getLoginType() == LoginType.TOURIST_LOGIN_TYPE) {
            Global.isNeedNewTourist = true;
            int loginType = 0;
            if ("FACEBOOK".equalsIgnoreCase(bindType)) {
                loginType = LoginType.FACEBOOK_LOGIN_TYPE;
            } else if ("GOOGLE".equalsIgnoreCase(bindType)) {
                loginType = LoginType.GOOGLE_LOGIN_TYPE;
            }
            AccountHelper.updateAccount(
                    mActivity,
                    account.getUserName(),
                    account.getUserId(),
                    account.getUserToken(),
                    loginType,
                    account.isAgreementPrivacy(),
                    System.currentTimeMillis()
            );
        }
        return returnString("thirdPartyBindSuccess");
    }

    /**
     * Exits the game only when the cancelled account is the one currently logged in; other
     * cancellations just return.
     */
    public String cancelAccountSuccess(String data) throws JSONException {
        String userId = new JSONObject(data).optString("userId");
        DBHelper.SdkAccount account = AccountHelper.findAccountByUserId(mActivity, userId);
        if (account == null || !String.valueOf(Global.USER_ID).equals(String.valueOf(account.getUserId())))
            return returnString("cancelAccountSuccess");
        ApiSDKManager.getInstance().doExitGame(mActivity, false);
        return returnString("cancelAccountSuccess");
    }

}
