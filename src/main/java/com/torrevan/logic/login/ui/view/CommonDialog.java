/*
 * Two-button tips dialog assembled through a package-private Builder. The setters collect the
 * message, the button labels and their listeners. build creates a CommonDialog with the activity
 * from SDKInitManager, and the constructor inflates the layout, fills it and shows the AlertDialog
 * at once. The buttons do not close the dialog themselves, so listeners must call dismiss.
 */
package com.torrevan.logic.login.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.manager.impl.SDKInitManager;

public class CommonDialog {

    /**
     * Assigned in showCommonDialog during construction, so dismiss works once build has returned.
     */
    AlertDialog dialog;
    private CommonDialog(Context context, Builder builder) {
        View view = initView(context, builder);
        showCommonDialog(context, view);
    }

    private View initView(Context context, Builder builder) {
        View view = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_tourist_dialog"), null, false);
        TextView tipsView = view.findViewById(GetResUtils.getId(context, "login_tips"));
        Button btnLf = view.findViewById(GetResUtils.getId(context, "login_cancel"));
        Button btnRt = view.findViewById(GetResUtils.getId(context, "login_sure"));

        // Values are applied exactly as the Builder holds them. An unset text is null and shows
        // empty, and an unset listener leaves that button without a click handler.
        btnLf.setText(builder.leftBtnText);
        btnRt.setText(builder.rightBtnText);
        tipsView.setText(builder.dialogText);
        btnLf.setOnClickListener(builder.leftBtnListener);
        btnRt.setOnClickListener(builder.rightBtnListener);
        return view;
    }

    private void showCommonDialog(Context context, View view) {
        // Built on the SDKInitManager activity rather than the given context, which is only used
        // to look up the style. With setCancelable(false), back presses cannot close it; only
        // dismiss does.
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKInitManager.getInstance().getActivity(), GetResUtils.getStyleId(context, "DialogTransparentStyle"));
        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        Context mContext;
        String dialogText;
        String leftBtnText;
        String rightBtnText;
        View.OnClickListener leftBtnListener;
        View.OnClickListener rightBtnListener;

        Builder(Context context) {
            this.mContext = context;
        }

        Builder setDialogText(String dialogText) {
            this.dialogText = dialogText;
            return this;
        }

        Builder setLfBtnText(String leftBtnText) {
            this.leftBtnText = leftBtnText;
            return this;
        }

        Builder setLfBtnListener(View.OnClickListener leftBtnListener) {
            this.leftBtnListener = leftBtnListener;
            return this;
        }

        Builder setRtBtnText(String rightBtnText) {
            this.rightBtnText = rightBtnText;
            return this;
        }

        Builder setRtBtnListener(View.OnClickListener rightBtnListener) {
            this.rightBtnListener = rightBtnListener;
            return this;
        }

        /**
         * Ignores mContext and always builds on the activity held by SDKInitManager.
         */
        CommonDialog build() {
            return new CommonDialog(SDKInitManager.getInstance().getActivity(), this);
        }
    }
}
