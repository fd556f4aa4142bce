/*
 * Shows a native banner ad. The constructor calls loadAd, which inflates the container, creates
 * and loads a NativeBannerAd once, and asks for its media. When the media for the current ad has
 * downloaded, renderAd inflates the banner row and fills in the title, social context, sponsored
 * label and call to action. It registers the icon and the button as clickable. The AdListener
 * hears onAdLoaded on success and onAdHidden on error.
 */
package com.example.facebookads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;

import com.debug.log.Logger;
import com.example.facebookads.R;
import com.example.module_adview_google.listener.AdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdView extends RelativeLayout {


    /**
     * Created only while it is null, so repeated loadAd calls reuse the same banner ad and only
     * replace its listener.
     */
    private NativeBannerAd bannerAd;
    private NativeAdLayout adLayout;
    private AdListener listener;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    private Context context;
    private String placementId;

    public NativeBannerAdView(Context context, String placementId) {
        super(context, null, 0);
        this.context = context;
        this.placementId = placementId;
        loadAd();

    }

    public void loadAd() {
        Logger.log("");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the container into this view on every call; adLayout is looked up after each
        // inflation.
        inflater.inflate(R.layout.layout_facebook_banner, this, true);
        adLayout = (NativeAdLayout) findViewById(R.id.native_ad_container);


        if (bannerAd == null) {
            bannerAd = new NativeBannerAd(context, AdUnitKeys.enabled? "" + placementId:placementId);
            bannerAd.loadAd();
        }
        // Set a listener to get notified when the ad media was downloaded.
        bannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // The identity check drops callbacks for any other ad object.
                if (bannerAd != null && bannerAd == ad) {
                    Logger.log("");
                    AppUtils.getShareHolder().record("");
                    renderAd(bannerAd);
                    if (listener != null)
                        listener.onAdLoaded();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("" + adError.getErrorCode() + adError.getErrorMessage());
                // Errors hide the slot through onAdHidden; nothing here retries the load.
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
        // Triggers onMediaDownloaded, which is what renders the banner.
        bannerAd.downloadMedia();
        Logger.log("");
    }

    private void renderAd(NativeBannerAd ad) {
        // Unregister last ad
        ad.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // adLayout is passed for layout params with attachToRoot false, so the row is added
        // explicitly on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.view_facebook_banner, adLayout, false);
        adLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // AdOptionsView draws the AdChoices control; the container is cleared first so it ends up
        // as the only child.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the icon and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIconView);
        clickableViews.add(nativeAdCallToAction);
        // The icon view is passed as the SDK's icon target; the icon and the button are the only
        // views that respond to clicks.
        ad.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }
}
