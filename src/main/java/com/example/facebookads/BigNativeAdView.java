/*
 * Shows an Audience Network native ad inside a RelativeLayout. The constructor calls loadAd, which
 * inflates the container layout, creates and loads a NativeAd once, attaches a listener and asks
 * for the media download. Only when the media has downloaded for the current ad does renderAd
 * build the ad view and tell the optional AdListener; a load error calls onAdHidden instead.
 * renderAd fills the text from the ad metadata and registers the view with the SDK. It also lets a
 * tap on one area toggle the card background between white and a color picked from the icon, and
 * that color is kept in a static field shared by every instance.
 */
package com.example.facebookads;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import midatix.github.com.base_libs.Utils.AppUtils;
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
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class BigNativeAdView extends RelativeLayout {


    /**
     * The one ad object for this view; loadAd creates it only while it is null, so later calls
     * reuse it.
     */
    private NativeAd nativeAd;
    private NativeAdLayout adLayout;
    private AdListener listener;
    private AdIconView iconView;
    /**
     * True while the background shows the icon color rather than white; each tap on the
     * click_table area flips it.
     */
    private boolean toggled;
    private TextView ctaText;
    private ImageView arrowImage;
    /**
     * Static, so the last color picked by any instance is seen by all instances of this class.
     */
    public static int backgroundColor;
    private ImageView backgroundView;

    /**
     * Every callback checks this for null, so events that arrive before a listener is set are
     * dropped.
     */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    private Context context;
    private String placementId;

    public BigNativeAdView(Context context, String placementId) {
        super(context, null, 0);
        this.context = context;
        this.placementId = placementId;
        // Loading starts in the constructor, so the ad request goes out as soon as the view is
        // created.
        loadAd();

    }

    public void loadAd() {
        Logger.log("");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the container layout to this view; adLayout is looked up inside it on the next
        // line.
        inflater.inflate(R.layout.layout_facebook_banner, this, true);
        adLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);


        if (nativeAd == null) {
            nativeAd = new NativeAd(context, AdUnitKeys.enabled? "" + placementId:placementId);
            nativeAd.loadAd();
        }
        // The listener is replaced on every loadAd call, so only the latest one gets callbacks.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Ignores callbacks for any ad object other than the current one.
                if (nativeAd != null && nativeAd == ad) {
                    Logger.log("");
                    AppUtils.getShareHolder().record("");
                    renderAd(nativeAd);
                    if (listener != null)
                        listener.onAdLoaded();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the slot is hidden through onAdHidden; nothing here retries the load.
                Logger.log("" + adError.getErrorCode() + adError.getErrorMessage());
                if (listener != null)
                    listener.onAdHidden();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Requests the media download; the resulting onMediaDownloaded callback is what triggers
        // renderAd.
        nativeAd.downloadMedia();
        Logger.log("");
    }

    private void renderAd(NativeAd ad) {
        // Detaches views registered earlier before the new layout is registered at the end of this
        // method.
        ad.unregisterView();
        adLayout.setVisibility(View.VISIBLE);
        // Inflated without a parent, then added to adLayout next to any children it already holds.
        View rel = LayoutInflater.from(context).inflate(R.layout.view_facebook_bignative, null);
        // Add the Ad view into the ad container.
        adLayout.addView(rel);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = rel.findViewById(R.id.ad_choices_container);
        // AdOptionsView draws the AdChoices control for this ad; the container is cleared so it
        // ends up as the only child, at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        arrowImage=rel.findViewById(R.id.imageView8);
        iconView = rel.findViewById(R.id.native_ad_icon);
        // The drawing cache lets the click handler read the icon as a bitmap for Palette.
        iconView.setDrawingCacheEnabled(true);
        TextView nativeAdTitle = rel.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = rel.findViewById(R.id.native_ad_media);
        TextView nativeAdBody = rel.findViewById(R.id.native_ad_body);
        ctaText= rel.findViewById(R.id.native_ad_call_to_action);
        // Looked up on this view, not on rel, so it comes from the container layout inflated in
        // loadAd.
        View relativeLayout=findViewById(R.id.fl);
        backgroundView=rel.findViewById(R.id.iv);

        // Setting the Text
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        ctaText.setText(ad.getAdCallToAction());

        ctaText.setVisibility(View.VISIBLE);
        // Final visibility follows hasCallToAction and overrides the VISIBLE just above; INVISIBLE
        // keeps the space so the layout does not shift.
        ctaText.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        ctaText.setText(ad.getAdCallToAction());

        // Register the clickable views.
        List<View> clickableViews = new ArrayList<>();
        // Only the fl view goes into the clickable list, so the SDK handles clicks on that area
        // alone.
        clickableViews.add(relativeLayout);
        View nativeAdImageLayout = rel.findViewById(R.id.click_table);
        View nativeAdMediaLayout = rel.findViewById(R.id.click_media);
        // Toggle the background between white and a color taken from the ad icon.
        nativeAdImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Example: the first tap finds toggled false and paints the dominant icon
                    // color; a dark color gets white text and the white arrow, a light one black
                    // text and the black arrow. A second tap goes back to white with black text.
                    if (toggled) {
                        // Palette takes the icon's dominant color and falls back to white when
                        // none is found; the shared static is updated even on this branch, which
                        // shows white.
                        backgroundColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(Color.WHITE);
                        backgroundView.setBackgroundColor(Color.WHITE);
                        ctaText.setTextColor(Color.BLACK);
                        toggled = false;
                        arrowImage.setImageResource(R.drawable.ad_facebook_next_black);
                    } else {
                        backgroundColor = Palette.from(iconView.getDrawingCache()).generate().getDominantColor(Color.WHITE);
                        backgroundView.setBackgroundColor(backgroundColor);
                        toggled = true;
                        if (AppUtils.isDarkColor(backgroundColor)) {
                            ctaText.setTextColor(Color.WHITE);
                            arrowImage.setImageResource(R.drawable.ad_facebook_next);
                        } else {
                            ctaText.setTextColor(Color.BLACK);
                            arrowImage.setImageResource(R.drawable.ad_facebook_next_black);
                        }
                    }
                }catch (Exception ex){
                    // Any exception is printed, and the rest of that tap's color changes are
                    // skipped.
                    ex.printStackTrace();
                }

            }
        });
        // Taps on click_media are consumed with no action.
        nativeAdMediaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Registers rel with the media and icon views so the SDK fills them and handles clicks on
        // clickableViews.
        ad.registerViewForInteraction(rel, nativeAdMedia, iconView, clickableViews);


    }
}
