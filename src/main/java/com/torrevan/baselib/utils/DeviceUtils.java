/*
 * Builds the device-information map and the CommonBean that describe this client. init must be
 * called first to set the package name, the fixed project and channel values, and sbxx from
 * Point.getDeviceId. mDeviceId is set only by getDeviceMsg, so getCommonBean passes null as the
 * device id until getDeviceMsg has run, and afterwards reuses whichever id that call chose.
 */
package com.torrevan.baselib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.torrevan.baselib.BuildConfig;
import com.torrevan.baselib.https.bean.ClientBean;
import com.torrevan.baselib.https.bean.CommonBean;
import com.tormerel.jtlyanalytics.Point;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {
        private static String pakName;
        private static String mProjectId;
        private static String mChannelSortId;
        private static String mDeviceId; //设备id
        private static String sbxx; //设备id
        private static final String XML_FILE_NAME = "edfdeviceids";
        private static final String DEVICE_ID = "deviceId";

        public static void init(Context context){
            pakName = context.getPackageName();
            //项目ID
            mProjectId = "1";
            //渠道ID
            mChannelSortId = "mChannelSortId";
            sbxx = Point.getDeviceId(context);
        }

        public static Map<String, String> getDeviceMsg(Context context, Map<String, String> oaIdAaId) {
            // Reads the saved id from the edfdeviceids preferences. If it is empty, a random UUID
            // is used instead and is not saved here, so a later call without a saved id picks a
            // different one.
            mDeviceId = SharedPreferencesUtils.getStringValueFormXML(context,XML_FILE_NAME,DEVICE_ID);
            Map<String, String> map = new HashMap<>();
            //获取IMSI
            String imsi = AndroidSystemUtils.getCurrentImsi(context);
            map.put("imsi",imsi);
            //获取IMEI
            String imei = AndroidSystemUtils.getCurrentImei(context);
            map.put("imei",imei);
            //设备ID uuid
            if(TextUtils.isEmpty(mDeviceId)){
                mDeviceId = AndroidSystemUtils.getUUID();
            }
            map.put("uuid",mDeviceId);
            //安全标识安卓
            String androidId = AndroidSystemUtils.getAndroidId(context);
            map.put("androidId",androidId);
            //安全标识io
            map.put("oaid",oaIdAaId.get("oaId"));
            map.put("aaid",oaIdAaId.get("aaId"));
            // idfa and idfv are always sent as empty strings.
            map.put("idfa","");
            map.put("idfv","");
            //userAgent
            map.put("userAgent",getUserAgent(context));
            return map;
        }

        private static String getUserAgent(Context context) {
            // Prefers the user agent cached by GUtils.setWebViewUA and falls back to the WebView
            // default.
            String mUserAgent = GUtils.getWebViewUA(context);
            if (TextUtils.isEmpty(mUserAgent)) { // 没有保存UA则获取默认UA
                mUserAgent = WebSettings.getDefaultUserAgent(context);
            }
            return mUserAgent;
        }

        public static CommonBean getCommonBean(){
            // The OS field joins "android" with the release string, for example "android13".
            ClientBean clientBean = new ClientBean(BuildConfig.sdkVersion,BuildConfig.sdkBuildNo,"android"+AndroidSystemUtils.getSystemVersion(),"INLAND","CHINA","OS","STANDARD","API（无UI风格）");
            return new CommonBean(mDeviceId,pakName, "ANDROID",mProjectId,clientBean,false,"",sbxx);
        }
}
