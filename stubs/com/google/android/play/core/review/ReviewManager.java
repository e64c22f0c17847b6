/*
 * Stand-in for Play's in-app review manager. There is no Play Store here to show the review card,
 * so a request always succeeds and the launched flow completes at once, as Play's does when it
 * decides not to show the card.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow launched over " + activity.getClass().getName());
        return Tasks.forResult(null);
    }
}
