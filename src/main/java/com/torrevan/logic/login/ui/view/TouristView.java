/*
 * Offers guest login through a two-button dialog and, on confirmation, logs in again with the
 * saved guest account when there is one. The constructor builds the dialog with texts looked up by
 * resource name; the cancel button reports failure code -1 and closes it, and the login button
 * checks the network first. Offline, it reports -2 and leaves the dialog open; online, it closes
 * the dialog and calls touristLogin. touristLogin scans the stored accounts, keeps the last guest
 * entry, and passes its user id to LoginHelper.touristLogin, or an empty id when there is none.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.View;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.LoginUtils;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

import java.util.ArrayList;

public class TouristView {

    /**
     * The listeners read this field when clicked, which is after the constructor has assigned it.
     */
    private CommonDialog commonDialog;
    private long mUserId;

    public TouristView(final Context context, String tip) {
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.onFailed(context, -1, "cancel");
                commonDialog.dismiss();
            }
        };

        View.OnClickListener loginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AndroidSystemUtils.isNetworkConnected(context)) {
                    LoginUtils.onFailed(context, -2, "Network isNetworkConnected  false");
                    return;
                }
                commonDialog.dismiss();
                touristLogin(context);
            }
        };

        commonDialog = new CommonDialog.Builder(context)
                .setDialogText(context.getString(GetResUtils.getStringId(context, "login_tourist_tips")))
                .setLfBtnText(context.getString(GetResUtils.getStringId(context, "edf_exit_cancel")))
                .setLfBtnListener(cancelListener)
                .setRtBtnText(context.getString(GetResUtils.getStringId(context, "login_tourist")))
                .setRtBtnListener(loginListener).build();
    }

    private void touristLogin(final Context context) {
        // When isFastClick returns false, the login is dropped and no failure callback is sent.
        if (!LoginUtils.isFastClick()) {
            return;
        }

        ArrayList<DBHelper.SdkAccount> accountUserInfos = AccountHelper.getDbAccountsList(context);
        DBHelper.SdkAccount sdkAccount = null;
        if (accountUserInfos.size() > 0) {
            // There is no break, so the last guest account in list order wins: for entries [guest
            // id 5, other, guest id 9] the id used is 9.
            for (int i = 0; i < accountUserInfos.size(); i++) {
                // login type 8 is a guest account
                if (accountUserInfos.get(i).loginType == LoginType.TOURIST_LOGIN_TYPE) {
                    sdkAccount = accountUserInfos.get(i);
                }
            }
        }
        if (sdkAccount != null) {
            this.mUserId = sdkAccount.userId;
            // A stored id of 0 is sent as an empty string, the same as having no guest account.
            if (0 == mUserId) {
                LoginHelper.touristLogin(context,"");
            } else {
                LoginHelper.touristLogin(context,String.valueOf(this.mUserId));
            }
            // Logged only when a guest account was found, and its id is sent even when it is 0, as
            // the string "0".
            Point.doPoint(context, new ActionData("EV-Regist", String.valueOf(this.mUserId)));
        } else {
            LoginHelper.touristLogin(context,"");
        }
    }
}
