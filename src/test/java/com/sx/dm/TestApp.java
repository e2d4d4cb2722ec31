/*
 * Building an AppDriver before super.attachBaseContext starts the server if needed and points the
 * app at it before App's own start-up runs; a failure aborts as a RuntimeException.
 */
package com.sx.dm;

import android.content.Context;

/**
 * Robolectric builds this in place of App (its "Test" + name rule): the stand-in servers start
 * and the app is pointed at them before EdfApplication sends its start crash report.
 */
public class TestApp extends App {

    @Override
    protected void attachBaseContext(Context base) {
        try {
            new AppDriver();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.attachBaseContext(base);
    }
}
