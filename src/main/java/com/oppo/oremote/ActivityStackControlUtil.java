/*
 * Static registry of screens. Each shown screen adds itself in onCreate, and finishProgram
 * finishes every one and empties the list; both methods are synchronized on the class.
 */
package com.oppo.oremote;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps every screen that registered itself, so that the program can be closed as a whole.
 */
public class ActivityStackControlUtil {
    private static final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized void add(Activity activity) {
        mActivities.add(activity);
    }

    public static synchronized void finishProgram(Context context) {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        // Cleared after the loop rather than during it, so the iteration sees no change to the
        // list.
        mActivities.clear();
    }
}
