// Stand-in for Google Analytics (play-services-analytics-impl) GoogleAnalytics: not served here; trackers keep their hits in memory.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Tracker> trackers = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * The configuration resource is only recorded as the tracker's id.
     */
    public synchronized Tracker newTracker(int configResId) {
        return newTracker("res:" + configResId);
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    /**
     * Marks every tracker's pending hits as dispatched.
     */
    public synchronized void dispatchLocalHits() {
        int count = 0;
        for (Tracker tracker : trackers) {
            count += tracker.dispatch();
        }
        Log.d(TAG, "Dispatched " + count + " hits");
    }
}
