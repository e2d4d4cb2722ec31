/*
 * Describes one HTTP call: URL, body text, headers, method, context, callback and whether a
 * loading indicator shows. A Builder fills a single Request in place and builder() hands out that
 * same object, so one Builder yields one request. checkIfCancelled lets running code stop early
 * once its thread is interrupted.
 */
package com.torrevan.baselib.https.core;

import android.content.Context;

import com.torrevan.baselib.https.callback.GsonCallback;

import java.util.Map;

public class Request {

    public String url;
    public String params;
    public Map<String, String> headers;
    public RequestType requestType;
    private Context context;
    private GsonCallback callback;
    /**
     * Defaults to showing the indicator; only setNotShowLoading(true) turns it off.
     */
    private boolean showLoading = true;

    public enum RequestType {
        GET, POST, PUT, DELETE
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /**
     * The request counts as cancelled once the task running it has been cancelled (interrupted).
     */
    public void checkIfCancelled() throws AppException {
        // isInterrupted does not clear the flag, so every later check on the same thread also
        // throws.
        if (Thread.currentThread().isInterrupted()) {
            throw new AppException("request cancelled: " + url);
        }
    }

    public static class Builder {

        private final Request request = new Request();

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setContext(Context context) {
            request.context = context;
            return this;
        }

        public Builder setParams(String params) {
            request.params = params;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        public Builder setRequestType(RequestType requestType) {
            request.requestType = requestType;
            return this;
        }

        public Builder setCallback(GsonCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder setNotShowLoading(boolean notShowLoading) {
            // Stored inverted: passing true hides the loading indicator.
            request.showLoading = !notShowLoading;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setters called afterwards still
         * change it.
         */
        public Request builder() {
            return request;
        }
    }
}
