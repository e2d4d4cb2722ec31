/*
 * Application subclass that sets up process-wide state. Android calls attachBaseContext before
 * onCreate, so the device-id entry, the crash handler and the auto-login check are in place first.
 * onCreate then publishes the instance in mApplication, sends a report through Point, initialises
 * Point and the MIIT device-id helper, and finally initialises MMKV. Other classes read
 * mApplication statically, so they must not run before onCreate.
 */
package com.torrevan.logic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.login.thirdparty.MSADeviceIdUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class EdfApplication extends Application {

    /**
     * Still null during attachBaseContext; TouristLogin's device-code initialiser dereferences it,
     * so it must run after onCreate.
     */
    public static Application mApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // Sent here, not while attaching: PointReq needs the application context, null until then.
        Point.doCrashReport(this, String.valueOf(Global.USER_ID), new Throwable());
        // initPoint and initMiit share one try, so a failure in initPoint also skips initMiit; the
        // exception is only printed.
        try {
            initPoint();
            MSADeviceIdUtil.initMiit(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so MMKV is initialised even when the calls above throw.
        MMKV.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MSADeviceIdUtil.initEntry(base);
        setCrashHandler();
        // A null result turns automatic login off for this launch; otherwise Global.isAutoLogin
        // keeps its default of true.
        if (AccountHelper.initAccount(this) == null) {
            Global.isAutoLogin = false;
        }
    }

    @SuppressWarnings({"CallToPrintStackTrace", "deprecation"})
    private void setCrashHandler() {
        // The handler is captured before it is replaced, so the new handler can pass crashes on to
        // it.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Runs in this order: report with the Global.USER_ID current at crash time, log,
                // then hand off to the previous handler.
                Point.doCrashReport(EdfApplication.this, String.valueOf(Global.USER_ID), e);
                LogUtils.e(e, "EDF", e.getMessage());
                if (defaultUncaughtExceptionHandler != null) {
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                } else {
                    // With no previous handler, the process waits 3 seconds and is then killed; an
                    // interrupted sleep is logged, and the kill still happens.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        Log.e("EDF", "error: ", e1);
                        e.printStackTrace();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(handler);

    }

    private void initPoint() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("type_sdk", "OS");
        Point.init(this);
    }
}
