/*
 * Holds one static FirebaseAnalytics handle, set by init and read by every log call and by
 * AnalyticsHelper; the three logging names are plain aliases. Each call builds a fresh Bundle with
 * a single entry.
 */
package midatix.github.com.base_libs.download;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events. logEvent (also called trackEvent and track) logs the event
 * named by its first argument with one parameter: the second argument set to the third. Before
 * init nothing is sent. The enums name the events and screens, one enum for each group of callers.
 */
public class EventTracker {
    public static final String filterEventName = "filter";
    public static final String EVENT_NAME = "save";
    public static final String backgroundEvent = "background";
    public static final String EVENT_STICKER = "sticker";

    public enum Key {Event_Click, Home}

    public enum Type {Event_Click, Setting}

    public enum EventKey {Event_Click, Collage, DiyCollage, OnePicCollage}

    public enum EventType {Event_Click, Scale}

    private static FirebaseAnalytics analytics;

    public static void init(FirebaseAnalytics firebaseAnalytics) {
        // Passing null turns logging off again, as logEvent checks the handle on every call.
        analytics = firebaseAnalytics;
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static void logEvent(String event, String name, String value) {
        if (analytics == null) return;
        Bundle bundle = new Bundle();
        // Example: logEvent("save", "type", "jpg") sends event "save" with the parameter type =
        // "jpg".
        bundle.putString(name, value);
        analytics.logEvent(event, bundle);
    }

    public static void trackEvent(String event, String name, String value) {
        logEvent(event, name, value);
    }

    public static void track(String event, String name, String value) {
        logEvent(event, name, value);
    }
}
