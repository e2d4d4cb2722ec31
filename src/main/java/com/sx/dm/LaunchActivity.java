/*
 * Checks a remote version endpoint, downloads and extracts a newer game zip into the app's
 * external files folder when one is needed, then hands that folder to MainActivity. onCreate
 * prepares the views and a worker thread, which onResume starts once. That thread reads the
 * version info, compares it with the version FileHelper saved under curVerFlag, and either opens
 * the game or starts a download thread that writes game.zip and then extracts it. Both steps post
 * numbered messages to a main-thread Handler, which reads the shared size fields to draw the
 * progress bar and text. Only a fully successful extraction deletes the zip and saves the new
 * version; every failure path still opens the game on whatever files are present, and a separate
 * thread posts a one-off step log unless App.isCVRSend is "false".
 */
package com.sx.dm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tormerel.jtlyanalytics.plugin.point.ThinkingAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class LaunchActivity extends Activity {
    private String gameUrl = "http://localhost/index.html";
    private String zipUrl = App.zipUrl;
    private final String TAG = "LaunchActivity";
    /**
     * Key under which FileHelper stores the installed game version; it is written only after a
     * successful unzip and read by checkHotUpdate.
     */
    public static String curVerFlag = "curVer";
    /**
     * Set in onCreate to the wmhdGame folder under external files; game.zip is downloaded there
     * and extracted beside it, and openGame passes this path to MainActivity.
     */
    private String preloadPath = "";
    /**
     * Shared between the check thread and checkHotUpdate: run() opens it and stores its status in
     * code, then checkHotUpdate reads the body from this same connection.
     */
    private HttpURLConnection conn = null;
    private int code = 0;
    /**
     * These size and progress fields are written by worker threads and read on the main thread
     * when the Handler processes messages 0, 1, 3 and 4; the _M variants hold whole megabytes
     * rounded down.
     */
    private int fileSize;          //文件的总大小
    private int fileSize_M;          //文件的总大小转为M
    private int downLoadFileSize = 0;   //下载文件的当前大小
    private int downLoadFileSize_M = 0;   //下载文件的当前大小转为M
    private ProgressBar pb;
    private TextView tv;
    private Drawable drawable;
    private Thread thread;
    private Context mContext;
    private FileHelper fHelper;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only the step number travels in the message; the handler reads the size fields when it runs,
     * not when the message was sent, so it may show later numbers than those at send time.
     */
    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // The trailing slash matters because other code appends file names to this path directly.
        preloadPath = getApplicationContext().getExternalFilesDir(null).getPath() + "/wmhdGame/";
        mContext = getApplicationContext();
        fHelper = new FileHelper(mContext);
        // The record must be loaded before sendLogStep, which decides on App.isCVRSend.
        getCVRRecord();
        sendLogStep();
        pb = findViewById(R.id.down_pb);
        tv = findViewById(R.id.tv);
        tv.setText("");
        pb.setVisibility(View.INVISIBLE);
        //获取当前保存的版本号,如果是第一次使用该apk，则自动跳过本步骤，下载最新版本的js包

        thread = new Thread() {

            @Override
            public void run() {
                try {
                    // Looper.prepare lets this worker thread show the Toast in the catch block;
                    // Looper.loop at the end then keeps the thread running its message queue.
                    Looper.prepare();
                    // The timestamp parameter makes every request URL different, so no cached
                    // version info is returned.
                    URL url = new URL(App.hotUpdateUrl + "?v=" + System.currentTimeMillis());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    // Once connected, the version info must arrive within one second; otherwise
                    // the read fails and the catch opens the game.
                    conn.setReadTimeout(1000);
                    code = conn.getResponseCode();
                    // Any exception from checkHotUpdate, such as a non-200 status or malformed
                    // version text, ends in the catch below, so the user still reaches the game.
                    checkHotUpdate();
                } catch (Exception e) {
                    Toast.makeText(LaunchActivity.this, "请求版本更新检测地址失败", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "请求版本更新检测地址1失败");
                    openGame();
                }
                Looper.loop();
            }
        };
    }

    /**
     * A missing record counts as a first install and sets "true"; read errors are only printed and
     * leave App.isCVRSend unchanged.
     */
    private void getCVRRecord() {
        try {
            String record = fHelper.read(App.CVRRecordFileN);
            if (record == null) {
                App.isCVRSend = "true"; //没有读取到记录，说明第一次安装
            } else {
                App.isCVRSend = record;
            }
            Log.d(TAG, "isCVRSend:" + App.isCVRSend);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLogStep() {
        // Only the exact string "false" suppresses the log; "true", null or any other value lets
        // it be sent.
        if ("false".equals(App.isCVRSend)) return;
        String deviceId = ThinkingAnalytics.instance.getDeviceId();
        Log.d(TAG, "getDeviceId:" + deviceId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Its own connection: the hot update check runs at the same time on the field conn.
                HttpURLConnection conn = null;
                try {
                    Log.d(TAG, "发送log1");
                    URL url = new URL(App.logStepUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true); //允许输出
                    conn.setUseCaches(false); //不使用缓存
                    conn.setRequestMethod("POST"); //使用POST方法
                    conn.setConnectTimeout(5000); //设置连接建立的超时时间为5s
                    conn.setReadTimeout(5000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Charsert", "UTF-8");
                    OutputStream outStream = conn.getOutputStream();
                    // Form-encoded body with deviceId inserted as-is; the response status is only
                    // logged and a failure is never retried.
                    outStream.write(("deviceId=" + deviceId + "&step=1").getBytes());
                    outStream.flush(); //刷新
                    outStream.close(); //关闭
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        Log.d(TAG, "发送log1成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "发送log1请求失败");
                } finally {
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Created while the activity is being constructed, so it runs on the main thread and may touch
     * pb and tv. Returning false lets the Handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) { //当前线程是否已经被阻断
            } else {
                switch (msg.what) {
                    case 0:  //更新js文件 下载进度开始
                        if (pb.getVisibility() != View.VISIBLE) {  //pb不可见
                            pb.setVisibility(View.VISIBLE);
                        }
                        // The maximum is the byte count from Content-Length, so progress and
                        // maximum use the same unit.
                        pb.setMax(fileSize);
                        tv.setText("正在為您更新最新版本" + "(0/" + fileSize_M + "M)");
                        break;
                    case 1:   //更新js文件 下载进度
                        pb.setProgress(downLoadFileSize);
                        tv.setText("正在為您更新最新版本" + "(" + downLoadFileSize_M + "/" + fileSize_M + "M)");
                        break;
                    case 2:  //更新js文件 下载完成
                        tv.setText("下載完成，正在為您解壓！");
                        break;
                    case 3:  //解压js文件 下载进度开始
                        pb.setMax(fileSize);
                        tv.setText("下載完成，正在為您解壓" + "(0/" + fileSize_M + "M)");
                        break;
                    case 4:   //解压js文件 下载进度
                        pb.setProgress(downLoadFileSize);
                        tv.setText("下載完成，正在為您解壓" + "(" + downLoadFileSize_M + "/" + fileSize_M + "M)");
                        break;
                    case 5:  //解压js文件 下载完成
                        tv.setText("解壓完成，馬上進入遊戲！");
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    });


    /**
     * Runs on the check thread after run() has stored the status code. A 200 body is parsed into
     * App.newVer and App.zipUrl, and the URL is copied into the zipUrl field before preloadGame
     * uses it. Exceptions are printed and rethrown so that run() can fall back to opening the
     * game.
     */
    private synchronized void checkHotUpdate() throws Exception {
        try {
            if (code == 200) {
                String info = ReadStream(conn.getInputStream());
                readHotUpdateInfo(info);
                zipUrl = App.zipUrl;
                Log.d(TAG, "最新版本号：" + App.newVer);
                Log.d(TAG, "下载地址：" + App.zipUrl);
                String curVer = fHelper.read(curVerFlag); //读取当前游戏版本号

                if (curVer == null) {
                    Log.d(TAG, "当前保存的版本号为空");
                    // With no saved version, App.initVer is treated as the installed one, so a
                    // first start only downloads when the server reports a higher version.
                    curVer = App.initVer;
                }
                Log.d(TAG, "当前版本号：" + curVer);
                // The else branch is reached only when App.initVer is itself null, and then a
                // download always starts.
                if (curVer != null) {
                    if (!isNeedHotUpdate(curVer)) { //加载本地包
                        Log.d(TAG, "版本无需更新，直接加载游戏");

                        openGame();
                    } else {
                        Log.d(TAG, "有新版需要更新，当前版本：" + curVer + " 最新版本：" + App.newVer);
                        preloadGame(App.newVer, fHelper);
                    }
                } else { //首次启动
                    Log.d(TAG, "第一次启动APP，请求更新");
                    preloadGame(App.newVer, fHelper);
                }
            } else {
                throw new IOException("HTTP " + code);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Compares the first three dot-separated parts as numbers. New 1.10.0 against current 1.9.5
     * gives 1 == 1, then 10 > 9, so an update is needed, although a string comparison would order
     * them the other way. Equal or lower versions return false. Fewer than three parts, or a
     * non-numeric part, throws, which reaches run()'s catch and opens the game.
     */
    private boolean isNeedHotUpdate(String curVer) {
        int[] newVerNum = {0, 0, 0}; //新版
        int[] curVerNum = {0, 0, 0}; //在用版本
        boolean needUpdate = false;

        // Empty version text on either side means no update.
        if (App.newVer.length() == 0 || curVer.length() == 0) {
            return needUpdate;
        }

        String[] newVerParts = App.newVer.split("\\.");
        for (int i = 0; i < 3; i++) {
            newVerNum[i] = Integer.parseInt(newVerParts[i]);
        }

        String[] curVerParts = curVer.split("\\.");
        for (int i = 0; i < 3; i++) {
            curVerNum[i] = Integer.parseInt(curVerParts[i]);
        }
        // 判断最新版和在用版本，若最新版高，需要热更新
        if (newVerNum[0] > curVerNum[0]) {
            needUpdate = true;
        } else if (newVerNum[0] == curVerNum[0]) {
            if (newVerNum[1] > curVerNum[1]) needUpdate = true;
            else if (newVerNum[1] == curVerNum[1] && newVerNum[2] > curVerNum[2]) needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * Removes the braces and splits on commas, so the version must be the first field and the zip
     * URL the second, with no commas or braces inside the values. A first field such as
     * "key":"1.2.3" splits on ':' into two pieces, and the second piece without its quotes gives
     * 1.2.3.
     */
    private void readHotUpdateInfo(String verInfo) {
        if (verInfo == null) {
            Log.d(TAG, "更新信息文本为空");
            return;
        }
        verInfo = verInfo.replace("{", "").replace("}", "");
        String[] fields = verInfo.split(",");
        App.newVer = fields[0].split(":")[1].replace("\"", ""); //读取文本，并删除中间特殊字符
        // This field is cut by position because a split on ':' would break at the colons inside a
        // URL; the first 16 characters are dropped and the remaining quotes removed.
        App.zipUrl = fields[1].substring(16); //去掉url:"字样
        App.zipUrl = App.zipUrl.replace("\"", "");
    }

    //preload：下载。解压，记录版本号
    private void preloadGame(String ver, FileHelper fHelper) {
        // mkdirs is tried once. If the folder still does not exist, the download starts anyway,
        // fails when it creates game.zip, and so ends in openGame.
        File mWebFile = new File(preloadPath);
        if (!mWebFile.exists()) {
            Log.d(TAG, "目录：" + preloadPath + " 不存在，创建该目录");
            mWebFile.mkdirs();
        }
        if (!mWebFile.exists()) {
            Log.d(TAG, "目录：" + preloadPath + " 创建失败");
        }
        downloadGameRes(zipUrl, preloadPath, ver, fHelper);
    }

    /**
     * Like the check thread, this thread prepares a Looper and ends in Looper.loop; it streams the
     * response into preloadPath/game.zip through a 4 KB buffer.
     */
    private void downloadGameRes(final String zipUrl, final String preloadPath, final String ver, final FileHelper fHelper) {
        String fileName = preloadPath + "game.zip";
        final File mFile = new File(fileName);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 只有出现异常时才不解压
                boolean isOk = true;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    Looper.prepare();
                    Log.d(TAG, "zipUrl：" + zipUrl);
                    URL url = new URL(zipUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Default timeouts apply here. Only a 200 response starts writing; any other
                    // status throws, so the zip is not extracted.
                    if (conn.getResponseCode() == 200) {
                        Log.d(TAG, "请求zip包成功");
                        is = conn.getInputStream();
                        fos = new FileOutputStream(mFile);//文件不存在创建
                        // getContentLength returns -1 when the server sends no length, and then
                        // fileSize_M is 0.
                        fileSize = conn.getContentLength();//根据响应获取文件大小
                        // Integer division already rounds down: 5,500,000 bytes / 1,048,576 gives
                        // 5, shown as 5M.
                        fileSize_M = (int) Math.floor(fileSize / (1024 * 1024));
                        byte[] byte_data = new byte[1024 * 4];
                        int byte_len = 0;
                        sendMsg(0);  //更新js文件 下载进度开始
                        while ((byte_len = is.read(byte_data)) != -1) {   //开始下载数据，存储到文件当中
                            fos.write(byte_data, 0, byte_len);
                            // The count starts from the field's initial 0 for the download; unzip
                            // resets it before counting extracted bytes.
                            downLoadFileSize += byte_len;   //每次读取后累加当前下载进度
                            downLoadFileSize_M = (int) Math.floor(downLoadFileSize / (1024 * 1024));
                            sendMsg(1);  //更新js文件 下载进度
                        }
                    } else {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isOk = false;
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // unzip runs on this download thread, so extraction blocks it but not the UI.
                if (isOk) {
                    Log.d(TAG, "zip包下载完成");
                    unzip(mFile, ver, fHelper);
                } else { // the game opens on the files it has; the version is not saved, so the next start tries again
                    openGame();
                }
                Looper.loop();
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Extracts game.zip into its own folder entry by entry, overwriting files of the same name,
     * then deletes the zip. On the UI thread it records ver in App.currVer and under curVerFlag
     * before opening the game.
     */
    private void unzip(final File file, final String ver, final FileHelper fHelper) {
        downLoadFileSize = 0;
        Log.d(TAG, "开始解压zip包");

        // getParent drops the trailing slash, so one is added back; both the target paths and the
        // containment check below depend on it.
        String currentGameRootPath = file.getParent() + "/"; //得到zip包的文件夹路径
        try {
            FileInputStream fileStream = new FileInputStream(file.getAbsolutePath()); //读取文件
            ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(fileStream));
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                try {
                    int len = 0; //读取的字节数
                    byte[] buffer = new byte[4096];
                    String strEntry = entry.getName();

                    File targetFile = new File(currentGameRootPath + strEntry);
                    // The canonical form resolves .. segments, so an entry such as ../x.js lands
                    // outside the root, fails the prefix test and is skipped.
                    String canonicalPath = targetFile.getCanonicalPath();
                    // 防止条目路径跳出解压目录
                    if (!canonicalPath.startsWith(currentGameRootPath)) {
                        Log.d(TAG, "解压文件路径有问题" + ",canonicalPath：" + canonicalPath + " targetDir:" + currentGameRootPath + " strEntry:" + strEntry);
                        continue;
                    }
                    //解压包里如果有文件夹，则创建文件夹
                    if (strEntry.endsWith("/")) {
                        // Entries whose names end with a slash are folders; they produce no file
                        // and no progress messages.
                        targetFile.mkdirs();
                        continue;
                    } else {
                        File fileParent = new File(targetFile.getParent());
                        if (!fileParent.exists()) {
                            fileParent.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(targetFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                        // The whole archive is reopened for every file entry to sum its
                        // uncompressed size, and message 3 resets the bar's maximum each time. An
                        // entry of unknown size adds -1 to the total.
                        fileSize = (int) getZipTrueSize(file.getAbsolutePath());
                        fileSize_M = (int) Math.floor(fileSize / (1024 * 1024));
                        sendMsg(3);  //解压js文件 下载进度开始
                        // Reading stops at the end of the current entry, not at the end of the
                        // archive.
                        while ((len = zipInputStream.read(buffer, 0, 4096)) != -1) {
                            bos.write(buffer, 0, len);
                            downLoadFileSize += len;   //每次读取后累加当前解压进度
                            downLoadFileSize_M = (int) Math.floor(downLoadFileSize / (1024 * 1024));
                            sendMsg(4);  //解压js文件 下载进度
                        }
                        bos.flush();
                        bos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rethrowing abandons the remaining entries and leaves game.zip in place for
                    // the outer catch.
                    throw e;
                }
            }
            zipInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // the game opens on the files it has; the version is not saved, so the next start tries again
            openGame();
            return;
        }
        // Reached only when every entry was processed, because the return in the catch skips it.
        file.delete(); //删除zip
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "zip解压完成,开始载入游戏");
                    // Both records are set before openGame, so MainActivity starts with the new
                    // version already stored.
                    App.currVer = ver;
                    fHelper.save(curVerFlag, ver);   //保存这次的文件版本号
                    openGame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Opens the game screen on the files under preloadPath. */
    private void openGame() {
        Intent i = new Intent();
        // CLEAR_TASK works only together with NEW_TASK; it removes this launch screen from the
        // task, so pressing Back in the game does not return here.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setClass(LaunchActivity.this, MainActivity.class);
        i.putExtra("preloadPath", preloadPath);
        startActivity(i);
    }

    private static String getFileDirByUrl(String str) {
        String ret = str.substring(0, str.lastIndexOf('/') + 1);
        ret = ret.replaceFirst("://", "/").replace(":", "#0A");
        return ret;
    }

    /**
     * Reads until read returns no bytes, closes the stream it was given, and decodes the bytes
     * with the platform default charset.
     */
    public static String ReadStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) > 0) {
            bout.write(buffer, 0, len);
        }
        inStream.close();
        return new String(bout.toByteArray());
    }

    /**
     * Adds up ZipEntry.getSize over all entries to give the uncompressed total used as the unzip
     * progress maximum. If reading fails partway, the sum so far is returned, and 0 if the file
     * cannot be opened.
     */
    public long getZipTrueSize(String filePath) {
        long size = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(filePath);
            for (Enumeration entries = zipFile.entries(); entries.hasMoreElements(); ) {
                size += ((ZipEntry) entries.nextElement()).getSize();
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    protected void onResume() {
        // The thread built in onCreate starts on the first resume only; later resumes find it no
        // longer NEW, so the check runs once per activity instance.
        super.onResume();
        // 开启线程
        if (thread.getState() == Thread.State.NEW) thread.start();
    }
}
