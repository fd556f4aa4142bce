/*
 * One callback per event; the event name and its string parameters arrive together.
 */
package mobi.alriro.module_collage.core;

import java.util.Map;

/** Receives the collage's usage events, with their parameters. */
public interface AnalyticsListener {
    void onEvent(String event, Map<String, String> params);
}
