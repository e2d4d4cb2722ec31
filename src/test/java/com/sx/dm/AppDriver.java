/*
 * Drives the app by polling: runUntil idles the main looper, then step checks for newly started
 * activities, toasts, dialogs and JS messages, and a wait ends once nothing new appears for its
 * quiet window. activities acts as a stack whose last live entry receives taps, back presses and
 * view lookups. The server is static and shared by every driver, while the seen counters belong to
 * each driver.
 */
package com.sx.dm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's side of the app under Robolectric, shared by the run (AppHost) and the tests: starts
 * the stand-in servers, launches the app from its launcher intent, follows every activity it
 * starts, delivers JS calls and the user's taps, and reports toasts, dialogs and activities.
 */
public class AppDriver {

    /**
     * Created by the first constructor and reused for the rest of the JVM.
     */
    public static StandInServer server;
    public final List<Activity> activities = new ArrayList<>();
    /** Sign-in screens the app started for a result: requester, request code and intent. */
    public final List<Object[]> pendingResults = new ArrayList<>();
    public boolean print;
    private int toastsSeen;
    /**
     * The last dialog reported, so one showing dialog does not keep every step busy.
     */
    private Dialog dialogSeen;
    /**
     * Size of the engine's sent list at the last step; growth marks a step busy without being
     * printed.
     */
    private int jsSeen;

    public AppDriver() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            // Loads the server's classes once, so the app's first request (1 s read timeout) is
            // not slowed by class loading.
            new java.net.URL(App.hotUpdateUrl).openStream().close();
        }
        // Every driver, not just the first, calls pointAppAt and clears the toast record, so a
        // test's latest-toast checks see only toasts shown since.
        server.pointAppAt();
        ShadowToast.reset();
    }

    /** Starts the app as the launcher does and runs until it is quiet. */
    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        activities.add(Robolectric.buildActivity(LaunchActivity.class, intent).setup().get());
        return settle();
    }

    /** The game screen from the intent LaunchActivity opens it with. */
    public AppDriver game() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("preloadPath", "/game/");
        activities.add(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
        return this;
    }

    /** How many requests the stand-in server took whose line holds part. */
    public static int requests(String part) {
        // Counts over every request since the server started, so tests compare a count before and
        // after rather than an absolute number.
        return (int) server.requests.stream().filter(r -> r.contains(part)).count();
    }

    public Activity top() {
        return activities.get(activities.size() - 1);
    }

    public EgretNativeAndroid engine() {
        return EgretNativeAndroid.last;
    }

    /** A call from the game's JavaScript, then runs until the app is quiet. */
    public AppDriver js(String name, String message) {
        engine().callFromJs(name, message);
        return settle();
    }

    /** The last message the app sent to JS under name, or null. */
    public String sentToJs(String name) {
        String found = null;
        for (Map.Entry<String, String> e : engine().sent) {
            if (e.getKey().equals(name)) found = e.getValue();
        }
        return found;
    }

    public <T extends View> T view(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        // Falls back to android's ids so dialog buttons resolve: button2 in an AlertDialog is its
        // negative button.
        if (id == 0) id = top().getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing latest dialog is searched first. When it lacks the view, the top activity is
        // searched by id, or by a tag equal to the name if no id resource exists.
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (found == null) found = id != 0 ? top().findViewById(id) : top().getWindow().getDecorView().findViewWithTag(idName);
        return (T) found;
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return this;
    }

    public AppDriver tap(String idName) {
        view(idName).performClick();
        return settle();
    }

    public AppDriver back() {
        top().onBackPressed();
        return settle();
    }

    /** Answers the oldest sign-in screen the app is waiting on. */
    public AppDriver result(int resultCode, Intent data) {
        // Oldest first, so answers pair with requests in the order the app made them; an empty
        // list throws IndexOutOfBoundsException.
        Object[] pending = pendingResults.remove(0);
        shadowOf((Activity) pending[0]).callOnActivityResult((Integer) pending[1], resultCode, data);
        return settle();
    }

    public AppDriver settle() {
        // The done condition is never true, so this returns after 600 ms with nothing new, or at
        // the 15 s cap.
        return runUntil(() -> false, 600);
    }

    /** Runs the main looper and follows started activities until done() or quiet for quietMs. */
    public AppDriver runUntil(BooleanSupplier done, long quietMs) {
        // A wall-clock cap of 15 s applies however busy the app stays, so a looping app cannot
        // hang the caller.
        long deadline = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                // Any new event restarts the quiet window: with settle, events every 300 ms keep
                // the loop running until the cap.
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > quietMs) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return this;
    }

    public AppDriver waitFor(BooleanSupplier done) {
        // The quiet window equals the cap, so only done() or the 15 s cap ends the loop; the final
        // check tells the two apart.
        runUntil(done, 15000);
        if (!done.getAsBoolean()) throw new AssertionError("the app never got there");
        return this;
    }

    /** One round of the host's work; true when something happened. */
    private boolean step() {
        boolean busy = false;
        // Finished activities are dropped first, so top() falls back to the activity below once
        // one finishes.
        activities.removeIf(Activity::isFinishing);
        // Only the top activity's starts are read, one per step; a further start is taken on a
        // later step.
        ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
        if (started != null) {
            busy = true;
            Intent intent = started.intent;
            String preload = intent.getStringExtra("preloadPath");
            report("ACTIVITY " + (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction())
                    + (preload != null ? " preloadPath=" + preload + " holds " + Arrays.toString(new File(preload).list()) : ""));
            // An intent with no component, such as a sign-in screen, is queued for result()
            // instead of being built.
            if (intent.getComponent() == null) {
                pendingResults.add(new Object[]{top(), started.requestCode, intent});
            } else {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // An explicit intent is built and set up as its named class, which becomes the
                    // new top.
                    activities.add(Robolectric.buildActivity(cls, intent).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        if (toastsSeen < toasts.size()) {
            busy = true;
            toastsSeen = toasts.size();
            report("TOAST " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            busy = true;
            dialogSeen = dialog;
            report("DIALOG " + dialog.getClass().getSimpleName());
        }
        if (engine() != null && engine().sent.size() > jsSeen) {
            busy = true;
            jsSeen = engine().sent.size();
        }
        return busy;
    }

    private void report(String line) {
        if (print) System.out.println(line);
    }
}
