/*
 * Builds the rating dialog from its layout. The submit button routes by star count, either to the
 * store page or to the listener's feedback.
 */
package midatix.github.com.base_libs.rate;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.market.MarketIntent;

/**
 * Asks for a rating of the app with five stars. Four or five stars open the app's store page;
 * fewer go to the listener's feedback. "Later" just closes.
 */
public class RateDialog extends Dialog {

    /** The question the dialog asks. */
    public enum Style {
        /**
         * Each style pairs with one string resource, which the constructor sets as the title.
         */
        Like(R.string.rate_like);

        final int titleId;

        Style(int titleId) {
            this.titleId = titleId;
        }
    }

    public RateDialog(final Activity activity, Style style, final RateListener listener) {
        super(activity);
        // Has to come before setContentView, because the framework rejects window feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        ((TextView) findViewById(R.id.rate_title)).setText(style.titleId);
        final RatingBar bar = findViewById(R.id.rate_bar);
        findViewById(R.id.rate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no stars does nothing and leaves the dialog open.
                if (bar.getRating() == 0) {
                    return;
                }
                // Dismissed first, so the dialog is gone whichever path follows.
                dismiss();
                // Half stars count as the RatingBar reports them: 3.5 goes to feedback and 4.0
                // goes to the store.
                if (bar.getRating() >= 4) {
                    MarketIntent.openMarket(activity, activity.getPackageName());
                } else {
                    listener.startFeedback();
                }
            }
        });
        findViewById(R.id.rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
