/*
 * Starts the MdidSdk identifier lookup and receives its answer as the IIdentifierListener.
 * getDeviceIds calls MdidSdkHelper.InitSdk with this object as listener and logs the returned
 * code; OnSupport later receives the IdSupplier, logs the three ids and saves them through
 * MSADeviceIdUtil.
 */
package com.torrevan.logic.login.thirdparty;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.torrevan.baselib.log.LogUtils;

public class MiittHelper implements IIdentifierListener {
    public void getDeviceIds(Context context) {

        long timeCount = 0L;

        long timeStart = System.currentTimeMillis();

        /*
        CallFromReflect：通过MdidSdkHelper调用Msasdk的InitSdk，返回错误码
         */
        int errCode;

        errCode = CallFromReflect(context);
        timeCount = System.currentTimeMillis() - timeStart;
        LogUtils.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
    }

    private int CallFromReflect(Context context) {
        try {
            // Passes this object as listener, so the ids arrive later in OnSupport rather than in
            // the return value.
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            e.printStackTrace();
            // An exception is printed and turned into a return code of 0.
            return 0;
        }
    }

    private int DirectCall(Context context) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier ends the callback without saving, so earlier stored ids stay.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        String result =
                "support: " + (isSupport ? "true" : "false") + "\n" +
                        "OAID: " + oaid + "\n" +
                        "VAID: " + vaid + "\n" +
                        "AAID: " + aaid + "\n";

        LogUtils.e("EDF", "OnSupport idstext： " + result);

        // The save is dropped unless MSADeviceIdUtil.initMiit has already set the Application.
        MSADeviceIdUtil.getInstance().saveMSADeviceId(oaid, vaid, aaid);
    }
}
