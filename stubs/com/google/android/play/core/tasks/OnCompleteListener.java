/*
 * Stand-in for the old Play Core in-app review API (com.google.android.play.core.review and .tasks,
 * not served outside Google's Maven): only the members the app calls. Like the library's own
 * FakeReviewManager, the request and the flow complete successfully and show nothing.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
