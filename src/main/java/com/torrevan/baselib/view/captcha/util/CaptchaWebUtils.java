/*
 * Turns server result codes into a captcha prompt and passes a solved captcha's ticket back to the
 * caller. resultListener opens CaptchaWebActivity for codes 6001 and 6002, then registers a
 * JSAndrCallBack on the manager. When the page reports state 1, setRequestLimit packs the map into
 * a RequestLimit and hands it to the CaptchaCallBack set here.
 */
package com.torrevan.baselib.view.captcha.util;

import android.content.Context;

import com.torrevan.baselib.data.RequestLimit;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;

import java.util.Map;

public class CaptchaWebUtils {
    private CaptchaCallBack mCaptchaCallBack;

    public static CaptchaWebUtils getInstance() {
        return CaptchaWebUtilsInstance.INSTANCE;
    }

    private CaptchaWebUtils() {
    }

    /**
     * Replaces any JSAndrCallBack already on the manager; only state 1 (a solved captcha) is
     * forwarded, so type 0 size reports are ignored.
     */
    private void setJsListener() {
        CaptchaLimitingManager.getInstance().setJSAndrCallBack(new CaptchaLimitingManager.JSAndrCallBack() {
            @Override
            public void result(int resultState, Map<String, String> params) {
                if (resultState == ConstantUtils.STATE_CODE_1) {
                    setRequestLimit(params);
                }
            }
        });
    }

    public void setCaptchaCallBack(CaptchaCallBack mCaptchaCallBack) {
        this.mCaptchaCallBack = mCaptchaCallBack;
    }

    public CaptchaCallBack getCaptchaCallBack() {
        return mCaptchaCallBack;
    }

    /**
     * After this, solved captchas are still parsed but their result is dropped.
     */
    public void setCaptchaCallBackNull() {
        this.mCaptchaCallBack = null;
    }


    public interface CaptchaCallBack {
        void resultTicket(RequestLimit requestLimit);
    }


    public void resultListener(Context context, int resultCode) {
        // Only 6001 and 6002 open the captcha page; every other code falls through without a
        // screen.
        switch (resultCode) {
            case 6001:
            case 6002:
                CaptchaLimitingManager.getInstance().showCaptchaWeb(context);
                break;
            default:
                break;
        }
        // The listener is registered for every result code, not only for the two that open the
        // page.
        setJsListener();


    }


//把人机验证结果 回调给调用方

    public void setRequestLimit(Map<String, String> map) {
        // A missing key leaves its field null; the map from JsToAndroidUtil holds all three keys,
        // with ret already a string.
        String ticket = map.get("ticket");
        String randstr = map.get("randstr");
        String ret = map.get("ret");
        RequestLimit requestLimit = new RequestLimit();
        requestLimit.randstr = randstr;
        requestLimit.ticket = ticket;
        requestLimit.ret = ret;
        // With no CaptchaCallBack set, the RequestLimit is built and then discarded.
        if (getInstance().getCaptchaCallBack() != null) {
            getInstance().mCaptchaCallBack.resultTicket(requestLimit);
        }


    }

    private static class CaptchaWebUtilsInstance {
        private static CaptchaWebUtils INSTANCE = new CaptchaWebUtils();
    }
}
