// Stand-in for the old Play Core library (com.google.android.play:core), which no registry serves.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    /**
     * Ignores the context, which Play Core's factory uses.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
