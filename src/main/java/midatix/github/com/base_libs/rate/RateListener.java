/*
 * The single callback that RateDialog calls after a rating below four stars.
 */
package midatix.github.com.base_libs.rate;

/**
 * What RateDialog hands on when the rating is low: the screen's way to ask for feedback.
 */
public interface RateListener {
    void startFeedback();
}
