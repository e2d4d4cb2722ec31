/*
 * Starts a Facebook, Google or Huawei authorization so a web page can bind that account. The
 * outcome is reported back as a JSON object through a JSbridge. bindThird stores the bridge in a
 * static field before starting authorization, and callBackToWeb reads it later. A result is
 * therefore delivered to the bridge of the most recent bindThird call. A success reports
 * thirdPartyType and openId; a failure reports thirdPartyType, errorCode and errorDesc.
 */
package com.torrevan.logic.util;

import android.app.Activity;

import com.torrevan.logic.login.thirdparty.FaceBookLogin;
import com.torrevan.logic.login.thirdparty.GoogleLogin;
import com.torrevan.logic.login.thirdparty.HuaweiLogin;
import com.torrevan.logic.login.thirdparty.ThirdPartOauth;
import com.torrevan.logic.pay.JSbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindHelper {

    /**
     * Set on every bindThird call, including one with an unknown type.
     */
    private static JSbridge mJSbridge;

    public static void bindThird(Activity activity, JSbridge js, String type){

        mJSbridge = js;

        // Type matching ignores case; an unknown type starts no authorization.
        if ("FACEBOOK".equalsIgnoreCase(type)) {
            ThirdBindHelper.bindFaceBookAuth(activity);

        } else if ("GOOGLE".equalsIgnoreCase(type)) {
            ThirdBindHelper.bindGoogleAuth(activity);

        } else if ("HUAWEI".equalsIgnoreCase(type)) {
            ThirdBindHelper.bindHuaweiAuth(activity);

        }
    }

    private static void bindGoogleAuth(Activity activity) {

        GoogleLogin.getInstance().startGoogleLogin(activity, new ThirdPartOauth() {
            @Override
            public void OAuthSuccess(Activity activity, String token, String openId) {
                JSONObject object = new JSONObject();
                try {
                    object.put("thirdPartyType", "GOOGLE");
                    object.put("openId", openId);
                    ThirdBindHelper.callBackToWeb(activity, object);

                } catch (JSONException e) {

                    // On a JSONException while filling or sending the object, it is retried as an
                    // error with code -1 and the fixed description "获取授权失败". The fields already
                    // put into the same object stay in it.
                    try{
                        object.put("thirdPartyType", "GOOGLE");
                        object.put("errorCode", -1);
                        object.put("errorDesc", "获取授权失败");
                        ThirdBindHelper.callBackToWeb(activity, object);

                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void OAuthFailed(int errorCode, String errorDesc) {

                JSONObject object = new JSONObject();
                try {
                    object.put("thirdPartyType", "GOOGLE");
                    object.put("errorCode", errorCode);
                    object.put("errorDesc", errorDesc);
                    ThirdBindHelper.callBackToWeb(activity, object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private static void bindFaceBookAuth(Activity activity) {

        // Facebook login is initialized with this activity before every bind; the Google and
        // Huawei flows start directly.
        FaceBookLogin.getInstance().init(activity);
        FaceBookLogin.getInstance().startFaceBookLogin(activity, new ThirdPartOauth() {
            @Override
            public void OAuthSuccess(Activity activity, String id, String name) {
                JSONObject object = new JSONObject();
                try {
                    object.put("thirdPartyType", "FACEBOOK");

                    object.put("openId", id);
                    ThirdBindHelper.callBackToWeb(activity, object);

                } catch (JSONException e) {

                    try{
                        object.put("thirdPartyType", "FACEBOOK");
                        object.put("errorCode", -1);
                        object.put("errorDesc", "获取授权失败");
                        ThirdBindHelper.callBackToWeb(activity, object);

                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void OAuthFailed(int errorCode, String errorDesc) {

                JSONObject object = new JSONObject();
                try {
                    object.put("thirdPartyType", "FACEBOOK");
                    object.put("errorCode", errorCode);
                    object.put("errorDesc", errorDesc);
                    ThirdBindHelper.callBackToWeb(activity, object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private static void bindHuaweiAuth(Activity activity) {

        HuaweiLogin.getInstance().startLogin(activity, new ThirdPartOauth() {
            @Override
            public void OAuthSuccess(Activity activity, String openId, String token) {

                JSONObject object = new JSONObject();
                try {
                    object.put("thirdPartyType", "HUAWEI");
                    object.put("openId", openId);
                    ThirdBindHelper.callBackToWeb(activity, object);

                } catch (JSONException e) {

                    try{
                        object.put("thirdPartyType", "HUAWEI");
                        object.put("errorCode", -1);
                        object.put("errorDesc", "获取授权失败");
                        ThirdBindHelper.callBackToWeb(activity, object);

                    }catch (JSONException e1){
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void OAuthFailed(int errorCode, String errorDesc) {

                JSONObject object = new JSONObject();
                try {
                    object.put("thirdPartyType", "HUAWEI");
                    object.put("errorCode", errorCode);
                    object.put("errorDesc", errorDesc);
                    ThirdBindHelper.callBackToWeb(activity, object);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Every provider's result goes out under the same key "thirdPartyType"; the provider itself is
     * inside the object. A JSONException raised here lands in the caller's catch block.
     */
    private static void callBackToWeb(Activity activity, JSONObject object) throws JSONException {
        mJSbridge.returnString("thirdPartyType", object);
    }
}
