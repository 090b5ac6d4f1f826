/*
 * Stand-in for the old Play Core in-app review API (com.google.android.play.core.review and .tasks,
 * not served outside Google's Maven): only the members the app calls. Like the library's own
 * FakeReviewManager, the request and the flow complete successfully and show nothing.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.completed(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.completed(null);
            }
        };
    }
}
