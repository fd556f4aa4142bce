/*
 * Sends each entry to Logger under the tag "Trail". log does the work and every other method
 * forwards to it unchanged, so all entries share one tag.
 */
package midatix.github.com.base_libs.Utils;

import com.debug.log.Logger;

/**
 * The session trail of user actions (AppUtils.getShareHolder()): each entry goes to the log. The
 * names are the ones the screens call.
 */
public class ShareHolder {
    private static final String TAG = "Trail";

    public void log(String entry) {
        Logger.logWithTag(TAG, entry);
    }

    public void logEvent(String entry) { log(entry); }
    public void record(String entry) { log(entry); }
    public void recordAction(String entry) { log(entry); }
    public void track(String entry) { log(entry); }
    public void trackEvent(String entry) { log(entry); }
    public void appendLog(String entry) { log(entry); }
}
