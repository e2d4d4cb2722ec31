/*
 * Keeps payment reports in the default MMKV store and posts them to the server's receipt-verify
 * endpoint. Pending reports live in one string set under the key UPLOAD_ARRAY. addReport2Loop puts
 * a report in, normalConsume posts every pending report through report2Server, and removeFromLoop
 * takes one out once the caller has handled the result. The per-sku methods store either a string
 * or an int directly under the sku as key, so both kinds of value share the same key space.
 */
package com.torrevan.logic.pay.billing;

import android.content.Context;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.logic.http.RequestHttp;
import com.tencent.mmkv.MMKV;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class BillingOrderReport {

    private static ScheduledThreadPoolExecutor service = new ScheduledThreadPoolExecutor(1);

    public void saveReportBySku(String sku, String jsonValue) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(sku, jsonValue);
    }

    public String getReportBySku(String sku) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeString(sku);
    }

    public void saveSkuState(String sku, int code) {
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode(sku, code);
    }

    /**
     * MMKV returns 0 when nothing is stored under the key.
     */
    public int getStateBySku(String sku) {
        MMKV mmkv = MMKV.defaultMMKV();
        return mmkv.decodeInt(sku);
    }

    public void addReport2Loop(String report) {
        MMKV mmkv = MMKV.defaultMMKV();
        Set<String> allValues = mmkv.decodeStringSet("UPLOAD_ARRAY");
        if (allValues == null) {
            allValues = new LinkedHashSet<>();
        }
        // The case-insensitive duplicate scan runs only when the set already holds two or more
        // entries. With zero or one entry the report is added as it is, and the set itself still
        // drops an exactly equal string.
        if (allValues.size() > 1) {
            for (String s : allValues) {
                if (s.equalsIgnoreCase(report)) {
                    return;
                }
            }
        }
        allValues.add(report);
        mmkv.encode("UPLOAD_ARRAY", allValues);
    }

    public void removeFromLoop(String key) {
        MMKV mmkv = MMKV.defaultMMKV();
        Set<String> allValues = mmkv.decodeStringSet("UPLOAD_ARRAY");
        if (key == null || allValues == null) {
            return;
        }
        if (allValues.size() < 1) {
            return;
        }

        // Matching ignores case, but the removal uses key itself, so only an entry exactly equal
        // to key leaves the set. The method returns right after writing, so the set is never
        // iterated again after the change.
        for (String s : allValues) {
            if (key.equalsIgnoreCase(s)) {
                allValues.remove(key);
                mmkv.encode("UPLOAD_ARRAY", allValues);
                return;
            }
        }
    }


    /**
     * common 's consume
     *
     * @param activity
     * @param listener
     */
    public void normalConsume(final Context activity, final BillingManger.ConsumeListener listener) {
        MMKV mmkv = MMKV.defaultMMKV();
        Set<String> allValues = mmkv.decodeStringSet("UPLOAD_ARRAY");
        // A missing set reports state 2 with a null report, while an empty set never calls the
        // listener.
        if (allValues == null) {
            listener.consumeState(2, null);
            return;
        }
        if (allValues.size() > 0) {
            for (final String report : allValues) {
                report2Server(activity, report, new BillingManger.ConsumeListener() {
                    @Override
                    public void consumeState(int state, String report) {
                        if (200 == state) {
                            listener.consumeState(2, report);
                        } else {
                            // retry the report three more times
                            for (int i = 0; i < 3; i++) {
                                report2Server(activity, report, new BillingManger.ConsumeListener() {
                                    @Override
                                    public void consumeState(int state, String report) {
                                        if (200 == state) {
                                            listener.consumeState(2, report);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Maps the response to a state: 200 with the report on success, and 0 with the report on a
     * null response or a transport failure. Any other response gives the server's code, with its
     * message passed in place of the report.
     */
    private void report2Server(Context activity, final String report, final BillingManger.ConsumeListener listener) {
        RequestHttp.getInstance().doHttpActionWithPost(activity, "/charge/pay/verifyReceipt?", report, true, new GsonCallback<ResultBean<String>>() {
            @Override
            public void onFinish(ResultBean<String> entity) {
                if ((entity != null && entity.getCode() == 200)) {
                    listener.consumeState(200, report);
                } else if (entity == null) {
                    listener.consumeState(0, report);
                } else {
                    listener.consumeState(entity.getCode(), entity.getMsg());
                }
            }

            @Override
            public void onFailure(ResultBean<String> result) {
                listener.consumeState(0, report);
            }
        });
    }
}
