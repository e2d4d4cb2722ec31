package com.sx.dm;

import static org.junit.Assert.assertEquals;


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
}
