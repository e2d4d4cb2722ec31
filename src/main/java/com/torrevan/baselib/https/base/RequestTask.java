/*
 * Runs one Request on an AsyncTask worker thread. onPreExecute may show a LoadingDialog, and
 * doInBackground sends the request via HttpUtils and parses the returned text with Gson into
 * mTypeForResult. onPostExecute then dismisses the dialog and passes the parsed value, or null, to
 * the callback on the UI thread. Error JSON built by HttpUtils goes through the same Gson parse,
 * so the result type decides whether its "code" and "msg" fields come through.
 */
package com.torrevan.baselib.https.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;

import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torrevan.baselib.utils.GUtils;
import com.torrevan.baselib.view.dialog.LoadingDialog;

import java.lang.reflect.Type;

public class RequestTask<T> extends AsyncTask<Request, Object, T> {

    public Context mContext;

    private RequestTaskCallBack<T> mCallback;

    /**
     * This is a Type rather than a Class, so parameterized result types can be passed to Gson.
     */
    private Type mTypeForResult;
    private LoadingDialog mLoadingDialog = null;
    private boolean notShowLoading;

    public RequestTask(Context mContext, Type mTypeForResult, boolean notShowLoading, RequestTaskCallBack callback) {
        this.mContext = mContext;
        this.mCallback = callback;
        this.mTypeForResult = mTypeForResult;
        this.notShowLoading = notShowLoading;
    }

    /**
     * No dialog is shown without a Context or a live Activity, because showing a dialog over a
     * finishing Activity can fail.
     */
    public void showLoading() {
        if (notShowLoading) return;
        if (mContext == null) {
            return;
        }
        Activity activity = GUtils.findActivity(mContext);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mLoadingDialog = new LoadingDialog(activity);
        // ColorDrawable(0) is fully transparent, so only the dialog's content is visible.
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public void stopLoading() {
        if (mContext != null && mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field makes a second stopLoading call do nothing.
            mLoadingDialog = null;
        }
    }

    @Override
    protected void onPreExecute() {
        showLoading();
    }

    @Override
    protected T doInBackground(Request... params) {
        // Only the first Request passed to execute is used.
        Request request = params[0];
        String result = doRequestByType(request);
        if (result == null) {
            return null;

        } else {

            try {
                Gson gson = new Gson();

                return gson.fromJson(result, mTypeForResult);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // A JSON syntax error also ends in null, so the callback cannot tell a parse failure
            // from a network failure.
            return null;
        }
    }

    /**
     * Executed on the UI thread after {@link #doInBackground}. The
     * <code>httpResult</code> param is the value returned from
     * {@link #doInBackground}.
     */
    @Override
    protected void onPostExecute(T httpResult) {
        stopLoading();
        // The callback runs for null results too, so mCallback must not be null.
        mCallback.onRequestDone(httpResult);
    }

    private String doRequestByType(Request request) {
        String result = null;
        // A request type without a case here leaves result null, and the task then delivers null.
        switch (request.requestType) {
            case GET:
            case DELETE:
                result = HttpUtils.doGet(request);
                break;
            case POST:
            case PUT:
                result = HttpUtils.doPost(request);
                break;
        }
        return result;
    }

    /**
     * The interface is package-private, so only classes in this package can implement it.
     */
    interface RequestTaskCallBack<T> {
        void onRequestDone(T result);
    }
}
