/*
 * Stand-in for the old Play Core in-app review API (com.google.android.play.core.review and .tasks,
 * not served outside Google's Maven): only the members the app calls. Like the library's own
 * FakeReviewManager, the request and the flow complete successfully and show nothing.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that is already complete; listeners are called on the main thread.
 */
public final class Task<ResultT> {

    private final ResultT result;

    Task(ResultT result) {
        this.result = result;
    }

    public static <ResultT> Task<ResultT> completed(ResultT result) {
        return new Task<>(result);
    }

    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
