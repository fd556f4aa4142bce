/*
 * Shows a native ad as a gift-box card that the user can reload or close. loadAd clears this view,
 * inflates the giftbox layout, creates a new NativeAd on every call and loads it without caching
 * media. When the current ad reports onAdLoaded, the view counts the showing, renders it and tells
 * the AdListener. renderAd fills the card, applies the stored background color and wires two
 * buttons: reload, which calls loadAd again, and close, which empties the container and reports
 * onAdClicked. When the SDK logs an impression, the icon's dominant color becomes the background
 * and is kept in a static field shared by all instances.
 */
package com.example.facebookads;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;

import com.debug.log.Logger;
import com.example.facebookads.R;
import com.example.module_adview_google.listener.AdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class GiftBoxAdView extends RelativeLayout {


    private NativeAd nativeAd;
    private NativeAdLayout adLayout;
    private AdListener listener;
    private AdIconView iconView;
    /**
     * Static; a nonzero value left from an earlier impression is applied to the next rendered
     * card, in this or any other instance.
     */
    public static int backgroundColor;
    private ImageView backgroundView;
    /**
     * Counts the ads rendered by this instance; at exactly 3 the reload button is hidden.
     */
    private int shownCount=0;

    public void setAdListener(AdListener listener) {
        this.listener = listener;

    }

    private Context context;
    private String placementId;

    public GiftBoxAdView(Context context, String placementId) {
        super(context, null, 0);
        this.context = context;
        this.placementId = placementId;
        loadAd();

    }

    private void loadAd() {
        Logger.log("");
        // Removes the previous views so each reload starts from a fresh layout.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_facebook_giftbox, this, true);
        adLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);

        // Built with the application context from AppUtils rather than the view's context; when
        // AdUnitKeys.enabled is set, a fixed prefix goes before placementId.
        nativeAd = new NativeAd(AppUtils.appContext, AdUnitKeys.enabled ? "VID_HD_16_9_46S_APP_INSTALL#" + placementId : placementId);

        // Load a new ad without caching media
        nativeAd.loadAd(
                NativeAdBase.MediaCacheFlag.NONE);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("" + adError.getErrorCode());
                // On API level 22 errors are only logged and the listener is not told.
                if (Build.VERSION.SDK_INT != 22)
                    if (listener != null)
                        listener.onAdHidden();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Counts and renders only callbacks for the current ad, so a late callback from a
                // replaced ad is ignored.
                if (nativeAd != null && nativeAd == ad) {
                    shownCount++;
                    renderAd(nativeAd);
                    if (listener != null)
                        listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                try {
                    // Reads the icon's drawing cache, which renderAd enables, and falls back to
                    // the blue_classic color when Palette finds no dominant color; any exception
                    // is printed and the background stays as it was.
                    backgroundColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(getResources().getColor(R.color.blue_classic));
                    backgroundView.setBackgroundColor(backgroundColor);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });


    }

    public synchronized void renderAd(NativeAd ad) {
        ad.unregisterView();
        adLayout.setVisibility(VISIBLE);
        // Inflated with the application context and no parent, then added to adLayout.
        View rel = LayoutInflater.from(AppUtils.appContext).inflate(R.layout.view_facebook_native_giftbox, null);
        // Add the Ad view into the ad container.
        adLayout.addView(rel);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = rel.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(AppUtils.appContext, ad, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        iconView = rel.findViewById(R.id.native_ad_icon);
        iconView.setDrawingCacheEnabled(true);
        TextView nativeAdTitle = rel.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = rel.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = rel.findViewById(R.id.native_ad_body);
        TextView ctaText = rel.findViewById(R.id.native_ad_call_to_action);
        // fl, re and close are found on this view's own layout from loadAd, not inside rel.
        View relativeLayout = findViewById(R.id.fl);
        backgroundView = rel.findViewById(R.id.iv);
        // Zero means no color has been picked yet, so the layout's own background stays.
        if (backgroundColor != 0)
            backgroundView.setBackgroundColor(backgroundColor);

        // Setting the Text
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        ctaText.setTypeface(AppUtils.primaryTypeface);

        ctaText.setText(ad.getAdCallToAction());
        ctaText.setVisibility(VISIBLE);
        ctaText.setTextColor(Color.WHITE);

        // Final visibility follows hasCallToAction and overrides the VISIBLE set above.
        ctaText.setVisibility(ad.hasCallToAction() ? VISIBLE : View.INVISIBLE);
        ctaText.setText(ad.getAdCallToAction());

        // Register the clickable views.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(relativeLayout);
        View reLayout=findViewById(R.id.re);
        View closeLayout=findViewById(R.id.close);
        // Example: the first render sets shownCount to 1, each reload adds 1, and the third render
        // hides the button, so this instance allows two reloads.
        if(shownCount==3)
        reLayout.setVisibility(GONE);
        reLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling nativeAd makes pending callbacks from the old ad fail the identity
                // check; loadAd then clears this view and creates a fresh ad.
                if(adLayout!=null) {
                    adLayout.removeAllViews();
                    nativeAd=null;
                }
                loadAd();

            }
        });
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close empties the card and reports itself to the host through onAdClicked.
                if(adLayout!=null) {
                    adLayout.removeAllViews();
                    nativeAd=null;
                }
                if(listener!=null)
                listener.onAdClicked();
            }
        });

        ViewUtils.applyClickEffect(closeLayout, AppUtils.appContext);
        ViewUtils.applyClickEffect(reLayout, AppUtils.appContext);
        // Registers rel with the media and icon views; only fl is in the clickable list.
        ad.registerViewForInteraction(rel, nativeAdMedia, iconView, clickableViews);


    }
    /**
     * Releases the current ad if there is one; after a close, nativeAd is null and nothing is
     * destroyed.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
