/*
 * Thin aliases: getAnalytics returns null until EventTracker.init runs, and eventName is the same
 * "sticker" constant.
 */
package midatix.github.com.base_libs.download;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * EventTracker's analytics handle and sticker event, under the names the theme screen uses.
 */
public class AnalyticsHelper {
    public static final String eventName = EventTracker.EVENT_STICKER;

    public static FirebaseAnalytics getAnalytics() {
        return EventTracker.getAnalytics();
    }
}
