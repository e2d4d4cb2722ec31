/*
 * Account-and-password login screen that also offers guest, Google and Facebook entries and a link
 * to registration. The constructor reads an optional accountName from the JSON config to prefill
 * the account field. It then inflates the layout and wires every control to the single onClick.
 * Submit checks input through LoginUtils and sends the trimmed name and password to LoginHelper.
 * The other entries set LoginViewManager's login_state and start the matching login.
 */
package com.torrevan.logic.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

import org.json.JSONObject;

/**
 * 账号密码登录
 */

public class PassWordView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private String mAccountName;
    private LinearLayout ll_login_facebook;
    private LinearLayout ll_login_email;
    private LinearLayout ll_login_google;

    public PassWordView(Context context, String loginType_config) {
        super(context);
        // The context must be an Activity; it is kept for the guest and third-party logins.
        this.activity = (Activity) context;
        int resid = GetResUtils.getLayoutId(context, "zshy_login_password_view");
        View view = LayoutInflater.from(context).inflate(resid, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Parsed before initView, which uses mAccountName to prefill the field.
        configParams(loginType_config);

        initView(view, context);

        addView(view, params);
    }

    private void configParams(String loginType_config) {

        // A null or malformed config is only logged, leaving mAccountName null so the field is not
        // prefilled.
        try {
            JSONObject object = new JSONObject(loginType_config);
            mAccountName = object.optString("accountName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView(View view, Context context) {
        // Any lookup failure is caught and logged, which leaves the controls after it unwired.
        try {
            et_name = view.findViewById(GetResUtils.getId(context, "account_psd_input"));
            if (!TextUtils.isEmpty(mAccountName)) {
                et_name.setText(mAccountName);
            }

            ll_login_email = view.findViewById(GetResUtils.getId(context, "ll_login_email"));
            ll_login_facebook = view.findViewById(GetResUtils.getId(context, "ll_login_facebook"));
            ll_login_google = view.findViewById(GetResUtils.getId(context, "ll_login_google"));
            ll_login_email.setOnClickListener(this);
            ll_login_facebook.setOnClickListener(this);
            ll_login_google.setOnClickListener(this);

            et_psd = view.findViewById(GetResUtils.getId(context, "account_input_psd"));
            LoginUtils.setEtHintSize(et_name, et_name.getHint().toString());
            LoginUtils.setEtHintSize(et_psd, et_psd.getHint().toString());

            iv_psd_visibility = view.findViewById(GetResUtils.getId(context, "account_psd_visible"));
            btn_submit = view.findViewById(GetResUtils.getId(context, "account_psd_login"));
            tv_go_register = view.findViewById(GetResUtils.getId(context, "account_go_register"));
            tv_go_forget = view.findViewById(GetResUtils.getId(context, "account_go_forget_psd"));
            btn_submit.setOnClickListener(this);
            tv_go_register.setOnClickListener(this);
            tv_go_forget.setOnClickListener(this);
            iv_psd_visibility.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Button btn_submit;
    private EditText et_name;
    private EditText et_psd;
    private ImageView iv_psd_visibility;
    /**
     * Passed to setPsdVisibility as the current state and flipped after each tap, so taps
     * alternate between the two modes.
     */
    private boolean isVisiblePsd = true;
    private TextView tv_go_register, tv_go_forget;

    @Override
    public void onClick(View v) {
        if (v == iv_psd_visibility) {
            LoginUtils.setPsdVisibility(getContext(), isVisiblePsd, et_psd, iv_psd_visibility, 0);
            isVisiblePsd = !isVisiblePsd;
            return;
        }
        if (v == btn_submit) {
            // Only one of the identity checks below can match, so falling through here has no
            // further effect.
            submitLogin();
        }

        if (v == tv_go_forget) {

            // Tapping the forgot-password link does nothing.
            return;
        }

        if (v == tv_go_register) {
            // Switches the container to the registration view by its type id.
            LoginViewManager.getInstance().addView("REGISTER_TYPE", null);

        }
        if (v == ll_login_email) {
            // Guest login reuses the id of the last stored guest account, or sends an empty id if
            // there is none.
            LoginViewManager.getInstance().login_state = true;
            //是否有游客帐号
            AccountBean accountBean = AccountHelper.getLastTourist(activity, LoginType.TOURIST_LOGIN_TYPE);
            if (accountBean != null) {
                String userId = String.valueOf(accountBean.mUserId);
                LoginHelper.touristLogin(activity, userId);
            } else {
                LoginHelper.touristLogin(activity, "");

            }
        }
        if (v == ll_login_google) {
            LoginViewManager.getInstance().login_state = true;
            LoginViewManager.getInstance().getThirdPartView(activity, "GOOGLE", null);
        }
        if (v == ll_login_facebook) {
            LoginViewManager.getInstance().login_state = true;
            LoginViewManager.getInstance().getThirdPartView(activity, "FACEBOOK", null);

        }
    }

    private void submitLogin() {
        // When isFastClick returns true the login proceeds; otherwise the tap is dropped without a
        // message.
        if (LoginUtils.isFastClick()) {
            String name = et_name.getText().toString().trim();
            String psd = et_psd.getText().toString().trim();
            // false and null mean no confirmation password is passed, unlike registration.
            boolean isInputValid = LoginUtils.accountPsdCheck(getContext(), name, psd, false, null);
            if (!isInputValid) return;
            LoginHelper.requestLoginAccountPsd(getContext(), name, psd);
        }
    }
}
