/*
 * Registration form with account, password and confirmation fields, two eye icons that toggle
 * password visibility, and a submit button. Submit trims the three inputs and validates them with
 * LoginUtils, including the confirmation. It then sends the account and password to LoginHelper.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;

public class RegisterView extends LinearLayout implements View.OnClickListener {
    private EditText etAccount;
    private EditText etPsd;
    private EditText etConfirmPsd;
    private Button btnSubmit;
    private ImageView mPsdSetVisibleIv;
    private ImageView mConfirmPsdSetVisibleIv;
    private boolean isVisiblePsd = true;
    private boolean isConfirmPsdVisible = true;

    /**
     * config is accepted but not read.
     */
    public RegisterView(Context context, String config) {
        super(context);
        int resid = GetResUtils.getLayoutId(context, "zshy_login_sign_up_now");
        View view = LayoutInflater.from(context).inflate(resid, null, false);
        init(view, context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void init(View view, Context context) {
        if (context == null) return;
        etAccount = view.findViewById(GetResUtils.getId(context, "sign_up_account_input"));
        etPsd = view.findViewById(GetResUtils.getId(context, "sign_up_password_input"));
        etConfirmPsd = view.findViewById(GetResUtils.getId(context, "sign_up_confirm_psd_input"));
        LoginUtils.setEtHintSize(etAccount, etAccount.getHint().toString());
        LoginUtils.setEtHintSize(etPsd, etPsd.getHint().toString());
        LoginUtils.setEtHintSize(etConfirmPsd, etConfirmPsd.getHint().toString());

        btnSubmit = view.findViewById(GetResUtils.getId(context, "sign_up_confirm"));
        btnSubmit.setOnClickListener(this);
        mPsdSetVisibleIv = view.findViewById(GetResUtils.getId(context, "sign_up_psd_invisible"));
        mConfirmPsdSetVisibleIv = view.findViewById(GetResUtils.getId(context, "sign_up_confirm_psd_invisible"));
        mPsdSetVisibleIv.setOnClickListener(this);
        mConfirmPsdSetVisibleIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mPsdSetVisibleIv) {
            // Each field keeps its own flag, so the two eye icons toggle independently.
            LoginUtils.setPsdVisibility(getContext(), isVisiblePsd, etPsd, mPsdSetVisibleIv, 1);
            isVisiblePsd = !isVisiblePsd;
            return;
        }
        if (v == mConfirmPsdSetVisibleIv) {
            LoginUtils.setPsdVisibility(getContext(), isConfirmPsdVisible, etConfirmPsd, mConfirmPsdSetVisibleIv, 1);
            isConfirmPsdVisible = !isConfirmPsdVisible;
            return;
        }
        if (v == btnSubmit) {
            commitRegist();
        }
    }

    private void commitRegist() {
        // A tap that isFastClick rejects shows a message asking the user to slow down instead of
        // registering.
        if (LoginUtils.isFastClick()) {
            String account = etAccount.getText().toString().trim();
            String psd = etPsd.getText().toString().trim();
            String confirmPsd = etConfirmPsd.getText().toString().trim();

            // true together with confirmPsd passes the confirmation to the check as well.
            boolean isInputValid = LoginUtils.accountPsdCheck(getContext(), account, psd, true, confirmPsd);
            if (!isInputValid) return;

            // Only the account and password are sent; the confirmation is used only in the check.
            LoginHelper.requestRegisterAccountPsd(getContext(), account, psd);
        } else {
            ToastUtils.show(getContext(), "亲，您操作太频繁了 ，休息一下再试可好");

        }
    }
}
