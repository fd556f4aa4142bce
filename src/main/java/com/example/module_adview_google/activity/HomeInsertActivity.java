/*
 * Full-screen activity that shows one Google medium-rectangle ad. It is set up by the app id, unit
 * id and background colour passed as intent extras under the KEY_ constants. The ad is created in
 * onCreate, put into its container only when it reports loaded, and destroyed with the activity. A
 * failed load, a click on the ad or the close button each finish the activity.
 */
package com.example.module_adview_google.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.example.module_adview_google.R;
import com.example.module_adview_google.ads.GoogleNativeAd;
import com.example.module_adview_google.listener.AdListener;

/**
 * The ad that the home screen's balloon opens: it shows a Google ad over the given background and
 * closes by its button, on a click of the ad, or at once when no ad came.
 */
public class HomeInsertActivity extends Activity {
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_UNIT_ID = "unit_id";
    public static final String KEY_BG_COLOR = "bg_color";

    private GoogleNativeAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_insert);
        // Without a colour extra the layout keeps its own background; a given colour must be a
        // form Color.parseColor accepts, such as #RRGGBB.
        String bgColor = getIntent().getStringExtra(KEY_BG_COLOR);
        if (!TextUtils.isEmpty(bgColor)) {
            findViewById(R.id.home_insert_root).setBackgroundColor(Color.parseColor(bgColor));
        }
        findViewById(R.id.home_insert_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ViewGroup container = findViewById(R.id.home_insert_ad);
        ad = new GoogleNativeAd(this, getIntent().getStringExtra(KEY_APP_ID), getIntent().getStringExtra(KEY_UNIT_ID));
        ad.setAdaptiveAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad joins the layout only once it has something to show, so an empty box
                // never appears.
                container.addView(ad);
            }

            @Override
            public void onAdHidden() {
                // GoogleAdaptiveBanner reports a failed load as onAdHidden, so a missing ad closes
                // this screen at once.
                finish();
            }

            @Override
            public void onAdClicked() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AdView and clears its listener, so no later callback reaches the finished
        // activity.
        ad.destroy();
    }
}
