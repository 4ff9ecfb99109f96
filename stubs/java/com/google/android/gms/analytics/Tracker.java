// Stand-in for Google Analytics (play-services-analytics-impl) Tracker: not served here; sent hits are recorded in a list.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final String trackingId;
    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> hits = new ArrayList<>();
    private int dispatched = 0;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    /**
     * Records the hit together with the tracker's own values (tracking id, screen name).
     */
    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(params);
        recorded.put("&tid", trackingId);
        if (hit != null) {
            recorded.putAll(hit);
        }
        hits.add(recorded);
    }

    synchronized int dispatch() {
        int count = hits.size() - dispatched;
        dispatched = hits.size();
        return count;
    }

    /**
     * Stand-in only: every hit sent so far.
     */
    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
