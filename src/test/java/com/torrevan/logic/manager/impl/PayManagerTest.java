/*
 * Checks the mapping payCallbackHandler applies before calling PayManager's static
 * payCallBackListener. Each known result code gives exactly one call, carrying a mapped code and a
 * localized message, and an unknown code passes through with the message it was handed.
 */
package com.torrevan.logic.manager.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torrevan.baselib.utils.GetResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Test
    public void payCallbackHandlerMapsEachCodeOnce() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> heard = new ArrayList<>();
        // The listener is a static field, so the test swaps in one that records every call in
        // arrival order.
        PayManager.payCallBackListener = (code, msg) -> heard.add(code + " " + msg);
        for (int code : new int[]{-1, 0, 1, 2, 3, 206, 1006, 9001}) {
            PayManager.getInstance().payCallbackHandler(context, code, "raw");
        }
        List<String> expected = new ArrayList<>();
        // Read against the inputs in order: -1 becomes 1001 and 0 to 3 become 1002 to 1005, while
        // 206 and 1006 keep their numbers but take looked-up text, and 9001 keeps "raw".
        String[][] mapped = {{"1001", "pay_result_noOrder"}, {"1002", "pay_result_payChecking"},
                {"1003", "pay_result_unPay"}, {"1004", "pay_result_paySuccess"},
                {"1005", "pay_result_payBackSuccess"}, {"206", "pay_result_tokenExpired"}, {"1006", "pay_result_failed"}};
        for (String[] m : mapped) {
            expected.add(m[0] + " " + GetResUtils.getString(context, m[1]));
        }
        expected.add("9001 raw");
        // Comparing whole lists also fails on a code heard twice or out of order.
        assertEquals(expected, heard);
    }
}
