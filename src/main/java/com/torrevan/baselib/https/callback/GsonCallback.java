/*
 * Pair of result callbacks for one HTTP request, typed by the expected reply class.
 */
package com.torrevan.baselib.https.callback;

/**
 * Result of one request. HttpManger parses the reply into the type argument given where the
 * callback is declared, so it must be implemented directly (e.g. an anonymous class).
 */
public interface GsonCallback<T> {

    /**
     * Receives the parsed reply when the request succeeds.
     */
    void onFinish(T result);

    /**
     * Gets the parsed error reply, or null when the request or the parsing failed.
     */
    void onFailure(T result);
}
