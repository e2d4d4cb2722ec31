/*
 * Tests LaunchActivity's start path: it fetches the version file, downloads and unpacks a newer
 * game zip into the wmhdGame folder of external files, saves the version, and opens MainActivity
 * with that folder as preloadPath. Every failure case must still reach the game screen, and
 * several also check that no version was saved. Server fields a test changes are put back in
 * finally blocks, because the server outlives each test.
 */
package com.sx.dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.Global;
import com.torrevan.logic.manager.impl.SDKInitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Waits for the game screen this launch opens (a launch of an earlier test may still end). */
    private AppDriver launchUntilGame(AppDriver app) {
        // Both checks are needed: a MainActivity with another preloadPath, such as the /game/ of
        // AppDriver.game, is not this launch's screen.
        String preload = context.getExternalFilesDir(null).getPath() + "/wmhdGame/";
        app.launch().waitFor(() -> app.top() instanceof MainActivity
                && preload.equals(app.top().getIntent().getStringExtra("preloadPath")));
        return app;
    }

    @Test
    public void newerVersionIsDownloadedUnpackedAndOpensTheGame() throws Exception {
        AppDriver app = new AppDriver();
        // With isCVRSend true the launch sends a log step, and the first step it adds must carry
        // step 1.
        App.isCVRSend = "true";
        int logSteps = AppDriver.server.logSteps.size();
        launchUntilGame(app);

        String preload = context.getExternalFilesDir(null).getPath() + "/wmhdGame/";
        assertEquals(preload, app.top().getIntent().getStringExtra("preloadPath"));
        assertTrue(new File(preload, "index.html").isFile());
        assertFalse(new File(preload, "game.zip").exists());
        assertEquals(AppDriver.server.version, new FileHelper(context).read(LaunchActivity.curVerFlag));
        app.waitFor(() -> AppDriver.server.logSteps.size() > logSteps);
        assertEquals("1", AppDriver.server.logSteps.get(logSteps).get("step"));
    }

    @Test
    public void sameVersionOpensTheGameWithoutDownload() throws Exception {
        AppDriver app = new AppDriver();
        // With the server's version already saved nothing is newer, so the count of zip requests
        // must not change.
        new FileHelper(context).save(LaunchActivity.curVerFlag, AppDriver.server.version);
        int zips = AppDriver.requests(".zip");
        launchUntilGame(app);
        assertEquals(zips, AppDriver.requests(".zip"));
    }

    @Test
    public void unreachableServerToastsAndStillOpensTheGame() throws Exception {
        AppDriver app = new AppDriver();
        // Nothing is expected to listen on loopback port 1, so the version check fails.
        App.hotUpdateUrl = "http://127.0.0.1:1/hotUpdate.json";
        launchUntilGame(app);
        assertEquals("请求版本更新检测地址失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cvrFlagIsSavedAndSkipsTheLogStepNextLaunch() throws Exception {
        AppDriver app = launchUntilGame(new AppDriver());
        app.js("CVRLogFlag", "x").js("reqAppParams", "x");
        assertEquals("wmhd,false", app.sentToJs("syncAppParams"));
        // The file write may lag the JS call, and read may throw before the file exists, so a
        // throw counts as not yet.
        app.waitFor(() -> {
            try {
                return "false".equals(new FileHelper(context).read(App.CVRRecordFileN));
            } catch (Exception e) {
                return false;
            }
        });

        // Forced back to true, so the next launch must reload false from the saved file and send
        // no log step.
        App.isCVRSend = "true";
        int logSteps = AppDriver.server.logSteps.size();
        launchUntilGame(new AppDriver()).settle();
        assertEquals("false", App.isCVRSend);
        assertEquals(logSteps, AppDriver.server.logSteps.size());
    }

    @Test
    public void initReplyReachesGlobalAndTheLoginTypes() throws Exception {
        AppDriver app = new AppDriver();
        // The server offers APPLE as well, which the array check below shows the app leaves out;
        // finally restores the default for later tests.
        AppDriver.server.loginMethods = "CUSTOMER|VISITOR|APPLE";
        // Cleared so the wait sees the value this launch's init writes.
        Global.userCenterUrl = null;
        try {
            launchUntilGame(app).waitFor(() -> Global.userCenterUrl != null);
        } finally {
            AppDriver.server.loginMethods = "CUSTOMER|VISITOR";
        }

        assertTrue(Global.userCenterUrl.startsWith(AppDriver.server.baseUrl));
        assertTrue(Global.serviceUrl.startsWith(AppDriver.server.baseUrl));
        assertArrayEquals(new String[]{"CUSTOMER", "VISITOR"}, SDKInitManager.sLoginArrays);
        assertFalse(SharedPreferencesUtils.getStringValueFormXML(context, "edfdeviceids", "deviceId").isEmpty());
    }

    @Test
    public void splashGoesOnShowLoginAndBarHeightIsAnswered() throws Exception {
        AppDriver app = launchUntilGame(new AppDriver());
        // Two children sit on the engine's root layout before onShowLogin, and none after.
        assertEquals(2, app.engine().getRootFrameLayout().getChildCount());
        app.js("onShowLogin", "x").js("getBarHeight", "x");
        assertEquals(0, app.engine().getRootFrameLayout().getChildCount());
        // The expected height is the platform's status_bar_height dimension in pixels, sent as a
        // decimal string.
        int px = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(String.valueOf(px), app.sentToJs("setBarHeight"));
    }

    @Test
    public void resumingTheLaunchScreenAgainStillOpensTheGame() throws Exception {
        AppDriver app = new AppDriver();
        // A LaunchActivity that was set up, paused and resumed sits first in the list; the launch
        // after it must still reach the game.
        app.activities.add(Robolectric.buildActivity(LaunchActivity.class, new Intent(context, LaunchActivity.class))
                .setup().pause().resume().get());
        launchUntilGame(app);
    }

    @Test
    public void zipLeftFromAnEarlierDownloadIsReplaced() throws Exception {
        AppDriver app = new AppDriver();
        File dir = new File(context.getExternalFilesDir(null), "wmhdGame");
        dir.mkdirs();
        // A partial zip from an earlier run sits where the download goes; it must be replaced and
        // a real index.html unpacked.
        Files.write(new File(dir, "game.zip").toPath(), "part of an earlier download".getBytes());
        launchUntilGame(app);
        assertTrue(new File(dir, "index.html").isFile());
    }

    @Test
    public void entryThatCannotBeUnpackedLeavesTheVersionUnsaved() throws Exception {
        AppDriver app = new AppDriver();
        // A directory named index.html blocks that entry, so unpacking fails and no version is
        // saved, yet the game still opens.
        new File(context.getExternalFilesDir(null), "wmhdGame/index.html").mkdirs();
        launchUntilGame(app);
        assertEquals(null, new FileHelper(context).read(LaunchActivity.curVerFlag));
    }

    @Test
    public void updateServerErrorToastsAndStillOpensTheGame() throws Exception {
        AppDriver app = new AppDriver();
        // A path the server does not serve fails the same way as an unreachable server.
        App.hotUpdateUrl = AppDriver.server.baseUrl + "/simlord/update/missing.json";
        launchUntilGame(app);
        assertEquals("请求版本更新检测地址失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableVersionToastsAndStillOpensTheGame() throws Exception {
        AppDriver app = new AppDriver();
        // A two-part version gets the same failure toast; finally restores the default 1.0.1.
        AppDriver.server.version = "1.1";
        try {
            launchUntilGame(app);
        } finally {
            AppDriver.server.version = "1.0.1";
        }
        assertEquals("请求版本更新检测地址失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingZipIsNotUnpackedAndStillOpensTheGame() throws Exception {
        AppDriver app = new AppDriver();
        File dir = new File(context.getExternalFilesDir(null), "wmhdGame");
        dir.mkdirs();
        Files.write(new File(dir, "game.zip").toPath(), "part of an earlier download".getBytes());
        // A one-off server on a free loopback port answers the version check. Its 1.0.2 is newer
        // than the default 1.0.1, so a download is tried from a zip URL that does not exist, while
        // a partial zip from before sits on disk.
        HttpServer update = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] info = ("{\"version\":\"1.0.2\",\"updateZipUrl\":\"" + AppDriver.server.baseUrl + "/simlord/update/missing\"}").getBytes();
        update.createContext("/hotUpdate.json", ex -> {
            ex.sendResponseHeaders(200, info.length);
            ex.getResponseBody().write(info);
            ex.close();
        });
        update.start();
        App.hotUpdateUrl = "http://127.0.0.1:" + update.getAddress().getPort() + "/hotUpdate.json";
        try {
            launchUntilGame(app);
        } finally {
            update.stop(0);
        }
        assertEquals(null, new FileHelper(context).read(LaunchActivity.curVerFlag));
    }
}
