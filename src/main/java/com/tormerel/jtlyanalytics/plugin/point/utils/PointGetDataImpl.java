/*
 * Sends reports to the server and keeps the ones that fail. doRequestImpl posts the AES-encrypted
 * body, retries once and decrypts the reply. doRequest then judges the reply with getResultState,
 * where success means a "code" of 200, and saves failed bodies through PointDBHelper so
 * PointReq.doCaches can resend them later. All request methods are synchronized on the single
 * instance, so reports go out one at a time.
 */
package com.tormerel.jtlyanalytics.plugin.point.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormerel.jtlyanalytics.plugin.Config;
import com.tormerel.jtlyanalytics.utils.PointDBHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求
 *
 */
public class PointGetDataImpl {

    /**
     * Created once, so it keeps the Context from the first getInstance call, and later contexts
     * are ignored.
     */
    private static PointGetDataImpl mInstance;
    private Context mContext;

    private PointGetDataImpl(Context context) {
        mContext = context;
    }

    public static synchronized PointGetDataImpl
    getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PointGetDataImpl(context);
        }
        return mInstance;
    }

    public synchronized String doRequest(String url, String content) {
        return doRequest(url, content, false);
    }

    /**
     * oneShot true means a failed request is not stored again, which keeps resends of cached rows
     * from being duplicated.
     */
    public synchronized String doRequest(String url, String content, boolean oneShot) {
        String result = doRequestImpl(url, content);
        // Device ID requests return on failure before the caching step, so they are never saved
        // for resend.
        if (Config.getDeviceIDPath().equalsIgnoreCase(url)) {
            if (!getResultState(result)) {
                return result;
            }
        }
        // Example: a report to the point path that gets a null reply, or {"code":500}, is inserted
        // into the database as the plain JSON content.
        if (!oneShot && !getResultState(result)) {
            PointDBHelper.getDatabaseInstance(mContext).insertData(content);
        }
        return result;
    }

    public static boolean getResultState(String result) {
        // Stays 0 when the reply is not valid JSON or has no "code", so those cases count as
        // failures.
        int code = 0;
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                code = json.optInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (200 == code) {
                return true;
            }
        }
        return false;
    }

    public synchronized String doRequestImpl(String reqUrl, String reqContent) {
        if (reqUrl == null || reqUrl.trim().equals("")) {
            return null;
        }
        if (reqContent == null || reqContent.trim().equals("")) {
            return null;
        }
        String resultData = null;
        // At most two attempts. Each one can wait 20 s to connect and 20 s per read, with a 2 s
        // pause between the attempts.
        for (int i = 0; i < 2; i++) {
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            try {
                URL url = new URL(reqUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");

                conn.setConnectTimeout(20 * 1000); // 连接主机的超时时间。
                conn.setReadTimeout(20 * 1000); // 从主机读取数据的超时时间
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("content-type", "application/json");

                os = conn.getOutputStream();

                Log.d("Crash", " post : " + reqContent + "  =  ");
                // The plain JSON is logged, then only the encrypted bytes are sent. If Encrypt
                // returns null, write throws and the catch below handles that attempt.
                os.write(PointAes.Encrypt(reqContent.getBytes("utf-8")));

                os.flush();
                os.close();
                os = null;
                // Any status other than 200 falls through to disconnect and retry.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    if (is != null) {
                        byte[] data = convertInputStreamToByteArray(is);
                        data = PointAes.Decrypt(data);
                        if(data != null){
                            try {
                                resultData = new String(data, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("Crash", " data : " + resultData + "  =  ");
                        is.close();
                        is = null;
                        // Stops after an HTTP 200 even when decryption failed and resultData is
                        // still null. The break still runs the finally block, which disconnects
                        // the connection.
                        break;
                    }
                }
                conn.disconnect();
                conn = null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                    if (os != null) {
                        os.close();
                        os = null;
                    }
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only reached when an attempt did not break out, so a failed attempt never leaves a
            // partial result.
            resultData = null;
            // 最后一次请求失败后不再等待
            if (i == 1) {
                break;
            }
            // 请求失败, 等待后重试.
            try {
                // An interrupt during this pause ends the loop at once with null, with no second
                // attempt.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                // 如果等待过程中被中断了.需要返回null
                resultData = null;
                break;
            }
        }
        return resultData;
    }

    /**
     * Reads in 4096-byte chunks until end of stream. It returns null if reading fails, and Decrypt
     * then turns that null into null as well.
     */
    public byte[] convertInputStreamToByteArray(InputStream inputStream) {
        byte[] bytes = null;

        Log.d("Crash", " attribute : ");
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[4096];

            int len = 0;
            while ((len = inputStream.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bytes = bos.toByteArray();
        } catch (Exception e) {
            // 读取失败时返回null
        }

        return bytes;
    }

}
