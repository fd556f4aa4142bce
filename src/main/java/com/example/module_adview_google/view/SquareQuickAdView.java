/*
 * Shows a square local promotion for one app package, built when a listener is set rather than in
 * the constructor. setAdaptiveAdListener stores the listener and calls renderAd, which asks
 * MarketIntent whether the promoted package is already installed. If it is, the listener gets
 * onAdHidden and nothing is inflated. Otherwise the layout is inflated into this view, its texts
 * get the primary typeface, the root opens the package's store page on click, and the listener
 * gets onAdLoaded.
 */
package com.example.module_adview_google.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.market.MarketIntent;
import com.example.module_adview_google.R;
import com.example.module_adview_google.listener.AdListener;

public class SquareQuickAdView extends RelativeLayout {
    private AdListener adListener;

    /**
     * Renders the ad and reports it to this listener as loaded or hidden.
     */
    public void setAdaptiveAdListener(AdListener adListener) {
        this.adListener = adListener;
        renderAd();
    }

    /**
     * Kept from the constructor only for inflating the layout; the install check and store launch
     * use AppUtils.appContext instead.
     */
    private Context context;

    public SquareQuickAdView(Context context) {
        this(context, null);
    }

    public SquareQuickAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareQuickAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void renderAd() {
        // Checked on every render, so a package installed since the last render makes the next one
        // hide the ad.
        Boolean installed = MarketIntent.isPackageInstalled(AppUtils.appContext, "free.vpn.unblockwebsite");

        // The promoted app is already installed, so there is nothing to show
        if (installed) {
            // A null listener is allowed; the hidden state is then simply not reported.
            if (adListener != null)
                adListener.onAdHidden();
            return;
        }

        if (!installed) {
            // Attaches the inflated layout to this view, so the findViewById lookups below only
            // resolve after this line has run.
            LayoutInflater.from(context).inflate(R.layout.view_local_squarequickad, this, true);
        }
        ((TextView) findViewById(R.id.ad_squarequick_install)).setTypeface(AppUtils.primaryTypeface);
        ((TextView) findViewById(R.id.ad_squarequick_name)).setTypeface(AppUtils.primaryTypeface);

        findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!installed) {
                    MarketIntent.openAppStore(AppUtils.appContext, "free.vpn.unblockwebsite");
                } else {
                    MarketIntent.openAppStore(AppUtils.appContext, "image.download.repost.imagedownloaderforinstagram");
                }
            }
        });

        // Reported only after the click handler is bound, so a listener that reacts to onAdLoaded
        // sees a working view.
        if (adListener != null)
            adListener.onAdLoaded();
    }
}
