package com.sx.dm;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The run: the app as Android would start it, under Robolectric, with the stand-in servers on
 * loopback. Reads commands from standard input, one a line:
 * <pre>
 *   &lt;interface&gt; &lt;message&gt;        a JS call from the game, e.g. "sendToNative hi"
 *   :type &lt;id&gt; &lt;text&gt;            set an EditText's text (view id name)
 *   :tap &lt;id&gt;                    tap a view (view id name; android's button1/button2 in a dialog)
 *   :result ok|cancel [k=v ...]   answer the sign-in screen the app is waiting on
 *   :back                         the back key
 *   :h5pay on|off                 the stand-in server answers payInit with the H5 page
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        JUnitCore.runClasses(AppHost.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        app.print = true;
        app.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 3);
            try {
                if (w[0].isEmpty()) {
                    app.settle();
                } else if (w[0].equals(":type")) {
                    app.type(w[1], w.length > 2 ? w[2] : "");
                } else if (w[0].equals(":tap")) {
                    app.tap(w[1]);
                } else if (w[0].equals(":back")) {
                    app.back();
                } else if (w[0].equals(":h5pay")) {
                    AppDriver.server.h5Pay = w[1].equals("on");
                } else if (w[0].equals(":result")) {
                    Intent data = new Intent();
                    for (String pair : line.trim().split(" ")) {
                        if (pair.contains("=")) data.putExtra(pair.split("=")[0], pair.split("=", 2)[1]);
                    }
                    app.result(w[1].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                } else {
                    app.js(w[0], line.trim().substring(w[0].length()).trim());
                }
            } catch (RuntimeException e) {
                System.out.println("ERROR " + e);
            }
        }
    }
}
