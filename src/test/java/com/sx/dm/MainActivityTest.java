/*
 * Tests MainActivity's JS handlers on a game screen opened directly by AppDriver.game, without
 * LaunchActivity.
 */
package com.sx.dm;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sendToNativeEchoesOnSendToJs() throws Exception {
        AppDriver app = new AppDriver().game();
        app.js("sendToNative", "hi");
        assertEquals("Get message: hi", app.sentToJs("sendToJS"));
    }

    @Test
    public void onShowLoginASecondTimeIsHarmless() throws Exception {
        AppDriver app = new AppDriver().game();
        app.js("onShowLogin", "x").js("onShowLogin", "x");
        // The second call finds nothing left on the root layout and must not throw.
        assertEquals(0, app.engine().getRootFrameLayout().getChildCount());
    }

    @Test
    public void customizeReportKeepsColonsAndEmptyValues() throws Exception {
        // After the event name, each comma-separated pair splits at its first colon only: t:12:30
        // gives 12:30, note: gives an empty value, and flag with no colon also gives an empty
        // value.
        new AppDriver().game().js("customizeReport", "lv_up,t:12:30,note:,flag");
        Map<String, Object> values = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1).getValue();
        assertEquals("12:30", values.get("t"));
        assertEquals("", values.get("note"));
        assertEquals("", values.get("flag"));
    }
}
