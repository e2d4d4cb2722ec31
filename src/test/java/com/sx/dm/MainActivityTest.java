package com.sx.dm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sendToNativeEchoesOnSendToJs() throws Exception {
        AppDriver app = new AppDriver();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("preloadPath", "/game/");
        app.activities.add(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        app.js("sendToNative", "hi");
        assertEquals("Get message: hi", app.sentToJs("sendToJS"));
    }
}
