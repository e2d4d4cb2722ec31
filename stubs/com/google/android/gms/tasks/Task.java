/* Stand-in for the Play services tasks library: a task; stand-in tasks are made already done. */
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final T result;

    Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Runs now, in this thread; the library posts to the main thread.
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    /** A done stand-in task never fails. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
