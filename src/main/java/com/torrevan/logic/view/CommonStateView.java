/*
 * Builds a status panel from a small JSON config string that shows either a registration-success
 * section with a login button or an error section. The constructor parses the config into type,
 * account and psd first. Only when the string is non-empty does it inflate the layout, pick the
 * visible section from type and wire the button. A click on that button later logs in with the
 * stored account and psd.
 */
package com.torrevan.logic.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的状态视图
 */
public class CommonStateView extends LinearLayout implements View.OnClickListener {
    public static final String STATE = "state";
    public static final String REGISTER = "register";
    //{"type":"state"}
    //{"type":"register","account":"123","psd":"123"}
    String type;
    String account;
    String psd;

    LinearLayout ll_regist_success;
    LinearLayout ll_state_error;
    Button btn_login;

    public CommonStateView(Context context, String stateConfig) {
        super(context);
        //容错
        if (parseConfigData(stateConfig)) return;

        View rootView = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_common_state"), null, false);
        configCommonStateUI(context, rootView);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 配置状态视图
     */
    private void configCommonStateUI(Context context, View rootView) {

        registSuccessInit(context, rootView);
        errorStateInit(context, rootView);
        // A type other than the two constants leaves both sections at whatever visibility the
        // layout declares. That includes the empty string optString gives for a missing key, and
        // null after a parse failure.
        if (REGISTER.equals(type)) {
            ll_regist_success.setVisibility(View.VISIBLE);
            ll_state_error.setVisibility(View.GONE);
        } else if (STATE.equals(type)) {
            ll_regist_success.setVisibility(View.GONE);
            ll_state_error.setVisibility(View.VISIBLE);

        }
        // The button is looked up and given its listener for either type.
        btn_login = rootView.findViewById(GetResUtils.getId(context, "edf_state_regist_success_goLogin"));
        btn_login.setOnClickListener(this);
    }

    /**
     * 配置数据，配置为空时返回 true
     */
    private boolean parseConfigData(String stateConfig) {
        // Malformed JSON is only logged and still returns false, so the view is inflated with
        // type, account and psd left null.
        if (TextUtils.isEmpty(stateConfig)) return true;
        try {
            JSONObject respobj = new JSONObject(stateConfig);
            type = respobj.optString("type");
            account = respobj.optString("account");
            psd = respobj.optString("psd");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void errorStateInit(Context context, View rootView) {
        ll_state_error = rootView.findViewById(GetResUtils.getId(context, "edf_state_error"));
    }

    private void registSuccessInit(Context context, View rootView) {
        ll_regist_success = rootView.findViewById(GetResUtils.getId(context, "edf_state_regist_success"));
    }

    /**
     * 只有注册方式才有的事件
     */
    @Override
    public void onClick(View v) {
        if (btn_login == v) {
            // Sends the account and psd taken from the config, which are empty strings if those
            // keys were missing.
            LoginHelper.requestLoginAccountPsd(getContext(), account, psd);
        }
    }
}
