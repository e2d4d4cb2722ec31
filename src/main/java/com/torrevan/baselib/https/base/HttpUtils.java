/*
 * Sends a Request through HttpURLConnection and returns the response body as a String. On a
 * timeout, or a status other than 200 or 429, it instead returns a small JSON text with "code" and
 * "msg". doPost writes the bytes of SE.DO_ENCRYPT(params) as the body and passes a 200 response
 * through SE.DO_DECRYPT, while doGet returns the body as plain text. Both build the connection
 * with createHttpUrlConnection and read streams with input2byte. Any other exception is printed
 * and leaves the result null, so callers must treat null as failure.
 */
package com.torrevan.baselib.https.base;

import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.core.AppException;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    public static final int SUCCESS_OK = 200;

    public static final int TOO_MANY_REQUESTS = 429;

    public static String doPost(Request request) {
        String httpResult = null;

        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            LogUtils.e("URL == " + request.url + " Body====" + request.params);
            HttpURLConnection conn = createHttpUrlConnection(request);
            // Request headers must be set before getOutputStream below, because writing the body
            // commits the connection and later header changes are rejected.
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Without setDoOutput(true), HttpURLConnection refuses to hand out an output stream.
            conn.setDoOutput(true);

            // 获取URLConnection对象对应的输出流
            outputStream = conn.getOutputStream();

            // 发送请求参数

            // 加密
            outputStream.write(SE.DO_ENCRYPT(request.params));
            // Any AppException raised in this block lands in its catch below, so the result stays
            // null and the response is never read.
            request.checkIfCancelled();


            // flush输出流的缓冲

            outputStream.flush();
            outputStream.close();

            // getResponseCode completes the exchange and blocks up to the 10-second read timeout
            // for the status line.
            int responseCode = conn.getResponseCode();
            LogUtils.e("POST HttpResult：" + responseCode);
            // A 429 body must come from getErrorStream, since getInputStream throws for statuses
            // of 400 and above. Its "message" is re-emitted under "msg", so
            // {"code":42,"message":"slow down"} becomes {"code":42,"msg":"slow down"}, and a
            // missing "code" becomes 0 through optInt.
            if (responseCode == TOO_MANY_REQUESTS) {
                //主要处理429 返回
                inputStream = conn.getErrorStream();

                String errorResult = new String(input2byte(inputStream));
                JSONObject jsonObject = new JSONObject(errorResult);
                int code = jsonObject.optInt("code");
                String msg = jsonObject.optString("message");
                inputStream.close();

                return createErrorResult(code, msg);
            } else if (responseCode == SUCCESS_OK) {
                inputStream = conn.getInputStream();

                // 解密
                httpResult = SE.DO_DECRYPT(input2byte(inputStream));
                inputStream.close();
                LogUtils.e("POST HttpResult：" + httpResult);
            } else {
                // For example, a 500 status yields {"code":9001,"msg":"http status 500"}.
                return createErrorResult(9001, "http status " + responseCode);
            }
        } catch (SocketTimeoutException e) {
            // This catch must come before the IOException one, because SocketTimeoutException is a
            // subclass of it.
            return createErrorResult(9007, "http status time out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AppException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes whichever streams were opened, covering the paths where an
            // exception skipped the explicit close calls.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return httpResult;
    }

    /**
     * Unlike doPost, the response is neither decrypted nor reformatted, so a 429 error body
     * reaches the caller exactly as the server sent it.
     */
    public static String doGet(Request request) {
        String httpResult = null;
        InputStream inputStream = null;
        try {
            // validates the URL before connecting
            new URL(request.url);
            HttpURLConnection conn = createHttpUrlConnection(request);
            int responseCode = conn.getResponseCode();
            if (responseCode == SUCCESS_OK) {
                inputStream = conn.getInputStream();

            } else if (responseCode == TOO_MANY_REQUESTS) {
                //主要处理429 返回
                inputStream = conn.getErrorStream();
            } else {
                return createErrorResult(9001, "http status " + responseCode);
            }
            // new String(byte[]) decodes with the platform default charset.
            httpResult = new String(input2byte(inputStream));
            inputStream.close();
        } catch (SocketTimeoutException e) {
            return createErrorResult(9007, "http status time out");
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return httpResult;
    }

    /**
     * The verb comes from the enum constant's name(), so the constants must be spelled exactly as
     * HTTP methods. Connect and read each time out after 10 000 ms.
     */
    public static HttpURLConnection createHttpUrlConnection(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        conn.setUseCaches(false);
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setRequestMethod(request.requestType.name());
        if (request.headers != null && request.headers.size() != 0) {
            addHeaders(conn, request.headers);
        }
        return conn;
    }

    /**
     * 给请求添加头部信息
     * @param httpURLConnection
     * @param headerMap
     */
    private static void addHeaders(HttpURLConnection httpURLConnection, Map<String, String> headerMap) {
        if (headerMap == null || headerMap.size() == 0) {
            return;
        }

        // addRequestProperty appends rather than replaces, so a Content-Type in headerMap sits
        // alongside the one doPost adds afterwards.
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            String headerName = entry.getKey();
            String headerValue = entry.getValue();
            httpURLConnection.addRequestProperty(headerName, headerValue);
        }
    }

    /**
     * Reads the stream to its end in 100-byte chunks and returns all bytes, or null on an
     * IOException. It never closes inStream; the callers do that.
     */
    public static final byte[] input2byte(InputStream inStream) {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        try {
            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }
            return swapStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                swapStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * For example, createErrorResult(9007, "http status time out") gives {"code":9007,"msg":"http
     * status time out"}. The catch only satisfies the checked JSONException of put.
     */
    private static String createErrorResult(int code, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
