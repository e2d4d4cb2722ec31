/*
 * Stores device identifiers delivered by the MdidSdk library and reads them back. initMiit must
 * run first: it records the Application that both saving and reading depend on, then starts a
 * MiittHelper whose callback calls saveMSADeviceId. Values go to a shared-preferences file under
 * three fixed keys, and getMSADeviceId always returns all three keys.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.torrevan.baselib.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class MSADeviceIdUtil {
    private final String XML_FILE_NAME = "edfadeviceids";

    public static final String OAID = "MSA_OAID";
    public static final String VAID = "MSA_VAID";
    public static final String AAID = "MSA_AAID";

    private static MSADeviceIdUtil instance;
    /**
     * Static and public; while it is null, saves are dropped and reads return empty strings.
     */
    public static Application mApplication;
    private HashMap<String, String> map = null;

    public MSADeviceIdUtil() {
    }

    /**
     * Synchronized so concurrent first calls share one lazily created instance.
     */
    public synchronized static MSADeviceIdUtil getInstance() {
        if (instance == null) {
            instance = new MSADeviceIdUtil();
        }

        return instance;
    }

    public static void initMiit(Application app) {
        mApplication = app;
        new MiittHelper().getDeviceIds(mApplication.getApplicationContext());
    }

    public static void initEntry(Context context) {
        try {
            JLibrary.InitEntry(context);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void saveMSADeviceId(String oaid, String vaid, String aaid) {
        if (mApplication == null) {
            return;
        }

        // Null or empty ids are skipped, so a blank value never overwrites one saved earlier.
        if (!TextUtils.isEmpty(oaid)) {
            SharedPreferencesUtils.saveValueToXML(mApplication, XML_FILE_NAME, OAID, oaid);
        }

        if (!TextUtils.isEmpty(vaid)) {
            SharedPreferencesUtils.saveValueToXML(mApplication, XML_FILE_NAME, VAID, vaid);
        }

        if (!TextUtils.isEmpty(aaid)) {
            SharedPreferencesUtils.saveValueToXML(mApplication, XML_FILE_NAME, AAID, aaid);
        }
    }

    public synchronized HashMap<String, String> getMSADeviceId() {
        // A new map on every call; the field holds only the most recent one.
        map = new HashMap<>();
        String oaid = "";
        String vaid = "";
        String aaid = "";

        if (mApplication != null) {
            oaid = SharedPreferencesUtils.getStringValueFormXML(mApplication, XML_FILE_NAME, OAID);
            vaid = SharedPreferencesUtils.getStringValueFormXML(mApplication, XML_FILE_NAME, VAID);
            aaid = SharedPreferencesUtils.getStringValueFormXML(mApplication, XML_FILE_NAME, AAID);
        }

        map.put(OAID, oaid);
        map.put(VAID, vaid);
        map.put(AAID, aaid);

        return map;
    }
}
