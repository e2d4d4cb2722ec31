/*
 * Robolectric tests of the app's analytics. They cover crash reports sent to the log server, and
 * kept in the local point database when the upload fails. They cover the device id, taken from
 * ThinkingAnalytics or fetched from the server, stored under Point.ADID and passed on to AppsFlyer
 * and Firebase. They also cover game and role events turned into AppsFlyer events. Most of this
 * work runs on background threads, so tests start the app with AppDriver and poll with waitFor
 * instead of asserting right away. Static state such as AppsFlyerLib.events, the user ids,
 * Config.HOST and the preferences is cleared or restored by each test that depends on it.
 */
package com.tormerel.jtlyanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sx.dm.AppDriver;
import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.plugin.point.ThinkingAnalytics;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.UserExtraData;
import com.tormerel.jtlyanalytics.utils.PointDBHelper;
import com.torrevan.logic.manager.SdkApiManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The Robolectric application serves as the context for preferences, the content resolver and
     * the point database, so every check reads the same storage the code under test writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The last AppsFlyer event named name, or null. */
    private static Map<String, Object> afEvent(String name) {
        Map<String, Object> found = null;
        // The whole list is walked and found is overwritten on each match, so the last event with
        // that name wins. The result is null when no such event was recorded.
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
            if (e.getKey().equals(name)) found = e.getValue();
        }
        return found;
    }

    private static String stored(Context context) {
        // The result is null until the code under test has saved an id, and tests use that null as
        // the "not stored yet" signal.
        return context.getSharedPreferences(Point.ADID, Context.MODE_PRIVATE).getString(Point.DEVICEID, null);
    }

    private boolean reportArrived(String text) {
        // Each raw report body the server received is checked by substring, so a label such as
        // "sent-report" matches wherever it appears in the JSON.
        for (String p : AppDriver.server.points) {
            if (p.contains(text)) return true;
        }
        return false;
    }

    /** Waits for the app's background threads (no activity is needed). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 seconds, and stops as soon as the condition
        // holds. The final assert fails the test on timeout instead of letting it go on with the
        // condition still false.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(done.getAsBoolean());
    }

    /** The start saves the advertising id and ThinkingData's device id in the background. */
    private void started() throws Exception {
        new AppDriver();
        // A readable advertising id marks the end of the background start-up work, so tests that
        // call started() see the app fully started.
        waitFor(() -> Point.getGoogleADID(app) != null);
    }

    private String kept() {
        // Asks the point database for a batch with count 1000. A null entry becomes the empty
        // string, so contains() checks simply return false when nothing is kept.
        Map.Entry<?, String> entry = PointDBHelper.getDatabaseInstance(app).createPointByCount(1000);
        return entry == null ? "" : entry.getValue();
    }

    @Test
    public void crashReportsReachLogServerAndFailedUploadIsKept() throws Exception {
        started();
        // Gives ANDROID_ID a known value so the androidId field of the report can be compared
        // exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The one every start sends from EdfApplication
        waitFor(() -> reportArrived("EdfApplication.onCreate"));

        Point.doCrashReport(app, "sent-report", new IllegalStateException("boom"));
        waitFor(() -> reportArrived("sent-report"));
        // Every received body with the label is checked, so a duplicate delivery must match too.
        for (String p : AppDriver.server.points) {
            if (!p.contains("sent-report")) continue;
            JSONObject report = new JSONObject(p);
            assertEquals(app.getPackageName(), report.getJSONObject("behaviorPublic").getString("applicationId"));
            assertEquals("a1b2", report.getJSONObject("behaviorPublic").getJSONObject("androidDeviceId").getString("androidId"));
            JSONObject crash = report.getJSONArray("dataList").getJSONObject(0);
            // Crash entries are expected to carry dataType "2" in the first dataList element.
            assertEquals("2", crash.getString("dataType"));
            assertTrue(crash.getJSONObject("crashLogInfo").getString("stackTrace").contains("boom"));
        }
        assertTrue(AppDriver.requests("POST " + Config.POINT_PATH + " -> 200") > 0);
        // Leaves the background upload time to finish before checking that a delivered report was
        // not also kept locally.
        Thread.sleep(300);
        assertFalse(kept().contains("sent-report"));

        // Binding port 0 picks a free port, and closing it leaves a port with nothing listening,
        // so every upload to Config.HOST fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        Config.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        try {
            Point.doCrashReport(app, "failed-report", new Throwable());
            waitFor(() -> kept().contains("failed-report"));
        } finally {
            // The host is restored in finally, so later tests still reach the server even when the
            // wait above times out.
            AppDriver.server.pointAppAt();
        }
        assertFalse(reportArrived("failed-report"));
    }

    @Test
    public void deviceIdIsThinkingDataIdStoredAndHandedOn() throws Exception {
        started();
        // Clearing the stored id and both user ids means the wait at the end can only pass once
        // this lookup has set them again.
        app.getSharedPreferences(Point.ADID, Context.MODE_PRIVATE).edit().clear().commit();
        AppsFlyerLib.customerUserId = null;
        FirebaseAnalytics.userId = null;
        // Nothing stored yet: the lookup runs in the background
        assertNull(Point.getDeviceId(app));
        waitFor(() -> stored(app) != null);
        String id = ThinkingAnalytics.instance.getDeviceId();
        assertEquals(id, stored(app));
        assertEquals(id, Point.getDeviceId(app));
        waitFor(() -> id.equals(AppsFlyerLib.customerUserId) && id.equals(FirebaseAnalytics.userId));
    }

    @Test
    public void deviceIdComesFromServerWhenThinkingDataHasNone() throws Exception {
        started();
        // An empty ThinkingData device id followed by a re-init makes getDeviceId return "", which
        // sends the lookup to the server instead.
        app.getSharedPreferences("thinkingdata", Context.MODE_PRIVATE).edit().putString("deviceId", "").commit();
        ThinkingAnalytics.getInstance().init(app);
        assertEquals("", ThinkingAnalytics.instance.getDeviceId());
        SharedPreferences adid = app.getSharedPreferences(Point.ADID, Context.MODE_PRIVATE);
        adid.edit().clear().commit();
        // The count of successful lookups is taken first, so the later check proves exactly one
        // more request was made.
        int lookups = AppDriver.requests("POST " + Config.DEVICEID_PATH + " -> 200");

        Point.getDeviceId(app);
        waitFor(() -> stored(app) != null && stored(app).equals(AppsFlyerLib.customerUserId));
        assertNotEquals("", stored(app));
        assertEquals(stored(app), FirebaseAnalytics.userId);
        assertEquals(lookups + 1, AppDriver.requests("POST " + Config.DEVICEID_PATH + " -> 200"));

        // A failed lookup is asked once per call, and nothing is saved
        adid.edit().clear().commit();
        String refused = "POST " + Config.DEVICEID_PATH + " -> 429";
        int failed = AppDriver.requests(refused);
        // The server answers the next request on this path with 429, as the "-> 429" log line
        // shows.
        AppDriver.server.limitNext(Config.DEVICEID_PATH);
        assertNull(Point.getDeviceId(app));
        // Waits for exactly one refused request, then sleeps 500 ms to show that no retry and no
        // save follow. The success count stays at lookups + 1.
        waitFor(() -> AppDriver.requests(refused) == failed + 1);
        Thread.sleep(500);
        assertNull(stored(app));
        assertEquals(lookups + 1, AppDriver.requests("POST " + Config.DEVICEID_PATH + " -> 200"));
    }

    @Test
    public void customizeReportLogsEventWithItsMapThroughAppsFlyer() throws Exception {
        AppDriver driver = new AppDriver().game();
        AppsFlyerLib.events.clear();
        // The argument is the event name followed by key:value pairs, all comma separated, so this
        // logs lv_up with lv "5" and vip "1".
        driver.js("customizeReport", "lv_up,lv:5,vip:1");
        Map<String, Object> values = afEvent("lv_up");
        assertEquals("5", values.get("lv"));
        assertEquals("1", values.get("vip"));
        assertEquals(ThinkingAnalytics.instance.getDeviceId(), values.get("deviceId"));
        // Size 3 means only the two given pairs and the added deviceId reach AppsFlyer.
        assertEquals(3, values.size());
    }

    /**
     * Fixed role fields let each action's mapping onto af_* parameters be checked by value.
     */
    private static void submitRole(String action) {
        UserExtraData data = new UserExtraData();
        data.action = action;
        data.userId = "10001";
        data.roleId = "r7";
        data.roleName = "Hero";
        data.roleLevel = "12";
        data.serverId = "s1";
        data.serverName = "Server 1";
        SdkApiManager.getInstance().submitExtraData(data);
    }

    @Test
    public void roleEventsReachAppsFlyerByAction() {
        AppsFlyerLib.events.clear();
        // EV-RoleLevelUp becomes af_level_achieved. The level goes in af_level, and the role id,
        // role name, user id and server id go in af_param_1 to af_param_4.
        submitRole("EV-RoleLevelUp");
        Map<String, Object> level = afEvent("af_level_achieved");
        assertEquals("12", level.get("af_level"));
        assertEquals("r7", level.get("af_param_1"));
        assertEquals("Hero", level.get("af_param_2"));
        assertEquals("10001", level.get("af_param_3"));
        assertEquals("s1", level.get("af_param_4"));

        // EV-CreateRole becomes af_createrole with no af_level. EV-RoleLogin becomes af_others,
        // with the server name in af_param_5.
        submitRole("EV-CreateRole");
        assertEquals("r7", afEvent("af_createrole").get("af_param_1"));
        assertFalse(afEvent("af_createrole").containsKey("af_level"));
        submitRole("EV-RoleLogin");
        assertEquals("Server 1", afEvent("af_others").get("af_param_5"));
    }

    @Test
    public void onlyPaidOrderIsForwardedAsPurchase() {
        AppsFlyerLib.events.clear();
        // Registration and pre-payment actions must not produce any AppsFlyer event.
        Point.doPoint(app, new ActionData("EV-Regist", "10001"));
        Point.doPoint(app, new ActionData("EV-PreZf", "10001", "r7", "Hero", "s1", "Server 1", "GPA.1", 4.99));
        assertTrue(AppsFlyerLib.events.isEmpty());

        // A paid order becomes af_purchase. The amount 4.99 is sent as the string "4.99", the
        // product id as af_content_id and "GPA.1" as af_order_id.
        Point.doPoint(app, new ActionData("EV-Zf", "10001", "r7", "Hero", "s1", "Server 1", "GPA.1", 4.99,
                "cp-1", 0, "USD", "1", "com.sx.dm1", "12"));
        Map<String, Object> purchase = afEvent("af_purchase");
        assertEquals("4.99", purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        assertEquals("com.sx.dm1", purchase.get("af_content_id"));
        assertEquals("GPA.1", purchase.get("af_order_id"));
        // Every recorded event is af_purchase, so the earlier actions added nothing.
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
            assertEquals("af_purchase", e.getKey());
        }
    }
}
