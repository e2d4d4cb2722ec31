/*
 * Process-wide registry of open dialogs. Each BaseDialog pushes itself onto a stack when it is
 * created and records its start time by name. Callers can remove and dismiss one dialog, dismiss
 * all of them, or exit the app, and the most recently pushed dialog counts as the current one.
 * State lives in a lazily created singleton, and only that creation is synchronized.
 */
package com.torrevan.baselib.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;

import com.torrevan.baselib.log.LogUtils;

import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * weihu guanli qita dialog
 */

@SuppressLint("StaticFieldLeak")
public class DialogManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DialogManager sInstance = null;
    private Activity mActivity;
    private Stack<Dialog> mDialogStack;
    private LinkedHashMap<String, Long> startTimeMap = new LinkedHashMap<>();

    public static DialogManager getInstance() {
        if (null == sInstance) {
            synchronized (DialogManager.class) {
                if (null == sInstance) {
                    sInstance = new DialogManager();
                }
            }
        }
        return sInstance;
    }

    public int getDialogStackSize() {
        if (mDialogStack != null) {
            return mDialogStack.size();
        }
        return 0;
    }

    public void addDialog(Activity mActivity, Dialog dialog, String name) {
        if (null == mDialogStack) {
            mDialogStack = new Stack<Dialog>();
        }
        this.mActivity = mActivity;
        mDialogStack.add(dialog);

        long currentTimeMillis = System.currentTimeMillis();
        // A name that is already present keeps a single entry, which gets the newer time.
        startTimeMap.put(name, currentTimeMillis);
    }

    public Dialog currentDialog() {
        if (null != mDialogStack && !mDialogStack.isEmpty()) {
            return mDialogStack.lastElement();
        }
        return null;
    }

    public void finishDialog(Dialog dialog, String dialogName) {
        if (null != dialog) {
            // Stack.remove drops only the first matching element, so a dialog added twice stays in
            // the stack once.
            if (null != mDialogStack && mDialogStack.contains(dialog)) {
                mDialogStack.remove(dialog);
            }
            dialog.dismiss();
            try {
                startTimeMap.remove(dialogName);
            } catch (Exception e) {
                LogUtils.d("finishDialog==" + e);
                e.printStackTrace();
            }
        }
    }

    public void finishAllDialog() {
        if (mDialogStack != null) {
            int length = mDialogStack.size();
            // length is read once and the loop only reads elements, so every dialog is dismissed
            // before the stack is cleared.
            for (int i = 0; i < length; i++) {
                if (mDialogStack.get(i) != null) {
                    mDialogStack.get(i).dismiss();
                }
            }
            mDialogStack.clear();
        }
    }

    public void exitApp() {
        try {
            finishAllDialog();
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            LogUtils.e("Exit exception", e);
        }
    }

}
