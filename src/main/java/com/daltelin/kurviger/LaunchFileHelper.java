/*
 * Two static helpers. One paces in-app review prompts using a timestamp kept in AppPreferences;
 * the other names the route file in the app's internal storage.
 */
package com.daltelin.kurviger;

import android.app.Activity;
import android.content.Context;

import com.daltelin.core.Extension;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

final class LaunchFileHelper {

    /**
     * Requests an in-app review at most every 30 days; the first call only stores the time.
     */
    static void requestReview(final Activity activity) {
        try {
            final long reviewTime = AppPreferences.getReviewTime(activity);
            // The first call only stores the current time, so a review is requested no sooner than
            // 30 days after it.
            if (reviewTime == Long.MIN_VALUE) {
                AppPreferences.setReviewTime(activity, new Date().getTime());
                return;
            }
            long diff = new Date().getTime() - reviewTime;
            // convert truncates, so 29 days and 23 hours give 29 and the method returns.
            long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
            if (days < 30) {
                return;
            }
            final ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    // A failed request leaves the stored time unchanged, so the next call past the
                    // 30 days tries again.
                    if (!task.isSuccessful()) return;
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (!task.isSuccessful()) return;
                            // The 30-day timer restarts only after the review flow completes
                            // successfully.
                            AppPreferences.setReviewTime(activity, new Date().getTime());
                        }
                    });
                }
            });
        } catch (Exception e) {
            KurvigerController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    static File routeFile(Context context) {
        // The file sits in getFilesDir() and takes its extension from Extension.KURVIGER.rawName.
        return new File(context.getFilesDir(), "route." + Extension.KURVIGER.rawName);
    }
}
