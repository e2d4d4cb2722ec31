/*
 * A dialog whose style and text are both looked up by name: it uses the DialogTransparentStyle
 * style, and its whole content is a progress view showing the loading_tips string.
 */
package com.torrevan.baselib.view.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.torrevan.baselib.utils.GetResUtils;

/**
 * Waiting dialog shown while a request or a page is loading.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        super(activity, GetResUtils.getStyleId(activity, "DialogTransparentStyle"));
        setContentView(new ProgressDialogView(activity, GetResUtils.getString(activity, "loading_tips")));
    }
}
