/*
 * Checked exception that carries only a message; checkIfCancelled throws it.
 */
package com.torrevan.baselib.https.core;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
