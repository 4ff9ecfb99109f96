// Stand-in for Firebase Messaging 17's FirebaseMessaging: not served here; subscriptions are recorded in memory.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        if (topic == null || topic.isEmpty()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        topics.add(topic);
        Log.d(TAG, "Subscribed to topic " + topic);
    }

    /**
     * Stand-in only: the topics subscribed so far, in subscription order.
     */
    public synchronized List<String> getSubscribedTopics() {
        return Collections.unmodifiableList(new ArrayList<>(topics));
    }
}
