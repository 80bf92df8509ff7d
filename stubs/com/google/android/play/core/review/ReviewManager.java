// Stand-in for the old Play Core library (com.google.android.play:core), which no registry serves:
// it answers as the Play Store does when it shows no review dialog. The request succeeds, and
// the flow completes with nothing shown.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * A class here, while Play Core's ReviewManager is an interface.
 */
public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null, null);
    }
}
