/*
 * Two helpers: one checks whether a class exists by name, one renders a throwable's stack trace as
 * text.
 */
package com.tormerel.jtlyanalytics.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class AssetsUtil {

    /**
     * The class of that name, or null when it is not in the app (tells whether an SDK is there).
     */
    public static Class<?> getClass(String name) {
        try {
            // Class.forName also initializes the class, so its static initializers run on the
            // first lookup.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace includes causes, so the text matches what stderr would show.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
