/*
 * Hosts the login flow in a full-screen activity, with its layout and view IDs looked up by
 * resource name through GetResUtils. On creation it registers itself with LoginViewManager as the
 * container, then asks that manager to add the view named by the "loginType" intent extra and
 * shows the row of login types. The title bar's back button defers to LoginViewManager.back(). The
 * close button resets the tourist-login flag, tells any bind-phone callbacks that the user
 * cancelled, and clears the managed views. The privacy checkbox state is copied into a public
 * field, and activity results are passed on to SdkApiManager.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.GUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SDKInitManager;
import com.torrevan.logic.view.LoginItemView;

/**
 * Login Container
 */
public class LoginContainerActivity extends Activity implements View.OnClickListener{

    LinearLayout container;

    LinearLayout ll_base, ll_type;
    RelativeLayout ll_title;
    LinearLayout ll_privacy;
    ImageView iv_back, iv_close;
    CheckBox cb_privacy;
    TextView tv_privacy_user, tv_sdk_version;
    /**
     * Copies the privacy checkbox and changes only through its change listener, so it stays false
     * until the box becomes checked, including when configGlobalFile checks it.
     */
    public boolean isPrivacyCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ///设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature and flags are set before super.onCreate and setContentView because
        // requestWindowFeature must run before any content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(GetResUtils.getLayoutId(this,"zshy_login_container"));
        container = findViewById(GetResUtils.getId(this,"zshy_login_container"));

        initView();

        // The container is registered before addView so the manager has a place to put the view
        // for the requested login type.
        LoginViewManager.getInstance().setContainer(this);
        String typeStr = getIntent().getStringExtra("loginType");
        LoginViewManager.getInstance().addView(typeStr, "");
        goneTail(View.VISIBLE);//显示尾巴

        GUtils.setWebViewUA(this);
    }

    private void initView() {
        ll_base = findViewById(GetResUtils.getId(this,"zshy_login_base_ll"));
        ll_title = findViewById(GetResUtils.getId(this,"zshy_login_title"));
        iv_back = findViewById(GetResUtils.getId(this,"zshy_login_title_back"));
        iv_close = findViewById(GetResUtils.getId(this,"zshy_login_title_close"));
        ll_type = findViewById(GetResUtils.getId(this,"zshy_login_tail_type"));
        ll_privacy = findViewById(GetResUtils.getId(this,"zshy_login_tail_privacy"));
        cb_privacy = findViewById(GetResUtils.getId(this,"zshy_login_tail_privacy_check"));
        tv_privacy_user = findViewById(GetResUtils.getId(this,"zshy_login_tail_privacy_user"));

        cb_privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isSel) {
                isPrivacyCheck = isSel;
            }
        });

        tv_privacy_user.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // If the SDK is not initialized, the method stops here, so the login items, the privacy
        // row and the version label are not set up, and tv_sdk_version stays null.
        if (!SDKInitManager.isSdkInit) {
            ToastUtils.show(LoginContainerActivity.this, GetResUtils.getString(this,"sdk_init_fail_tips"));
            return;
        }

        LoginItemView.getInstance().setItemViews(ll_type, SDKInitManager.sLoginArrays);
        configGlobalFile();



        tv_sdk_version = findViewById(GetResUtils.getId(this,"zshy_login_sdk_version"));
        tv_sdk_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == iv_back) {
            LoginViewManager.getInstance().back();
        } else if (view == iv_close) {
            if (Global.isTouristLogin){
                Global.isTouristLogin = false;//标志为正常登录
            }

            if (LoginManager.getInstance().getBindPhoneCallBack()!=null){
                LoginManager.getInstance().getBindPhoneCallBack().state();
            }

            if (LoginManager.getInstance().getBindPhoneCallBack2CP()!=null){
                // Reports the close to the second callback as a failure with code -2 and the
                // localized cancel message.
                LoginManager.getInstance().getBindPhoneCallBack2CP().onFailure(-2,getString(GetResUtils.getStringId(this,"zshy_exit_cancel")));
            }

            LoginViewManager.getInstance().clear();
        } else if (view == tv_privacy_user) {

        } else if (view == tv_sdk_version) {

        }
    }

    public void configGlobalFile() {
        ll_privacy.setVisibility(View.VISIBLE);//隐私政策
        // Setting the box fires the listener above, so isPrivacyCheck takes the value of
        // Global.clickAgreement.
        cb_privacy.setChecked(Global.clickAgreement);
    }

    /**
     * Shows or hides only the login-type row and takes a View visibility constant such as VISIBLE
     * or GONE.
     */
    public void goneTail(int visibility) {
        ll_type.setVisibility(visibility);
    }

    public LinearLayout getContainer() {
        return container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkApiManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
