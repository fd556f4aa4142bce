/*
 * Shows a full-screen gift box screen with a looping loading animation and fills it with ads
 * chosen by API level. On API 24 and above it loads a Facebook gift box view into adContainer. If
 * that view reports onAdHidden, it moves on to an AdCache ad. Below 24 it goes straight to the
 * AdCache ad, and API 22 loads neither. Clicking either ad finishes the activity, and onDestroy
 * destroys whichever ad objects were created.
 */
package com.example.loadad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import com.example.facebookads.GiftBoxAdView;
import com.example.module_adview_google.ads.AdCache;
import com.example.module_adview_google.listener.AdListener;

public class HomeGiftBoxActivity extends Activity {

    private GiftBoxAdView bannerAd;
    private FrameLayout adContainer;
    private ImageView loadingImage;
    private ProgressBar progressBar;
    private AdCache fullscreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_giftbox);
        // setNavigationBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21){
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        // With a notch, the status bar is kept and styled through StatusBarHelper; without one,
        // FLAG_FULLSCREEN hides it.
        if (NotchUtils.hasNotch(this)){
            StatusBarHelper.setupStatusBar(this);
            StatusBarHelper.setStatusBarMode(this,true,true);

        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        loadingImage = findViewById(R.id.iv_loadad);
        adContainer = findViewById(R.id.adView);
        progressBar = findViewById(R.id.progress);

        // The background is read back and cast to AnimationDrawable, so this resource must be an
        // animation list or the cast throws. setOneShot(false) keeps the animation looping.
        loadingImage.setBackgroundResource(R.drawable.loadad_animations);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage.getBackground();
        frameAnimation.setOneShot(false);
        frameAnimation.start();


        // Exceptions from ad setup are printed and swallowed, so the screen still opens with its
        // loading animation.
        try {

            if (Build.VERSION.SDK_INT >= 24) {
                loadBannerAd();
            }else if (Build.VERSION.SDK_INT != 22){
                loadFullscreenAd();
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void loadBannerAd() {

        // The placement id depends on packageFolder: "FoTo" gets its own id, and any other value
        // gets the general one.
        if (AppUtils.packageFolder.equals("FoTo")){
            bannerAd = new GiftBoxAdView(HomeGiftBoxActivity.this,"YOUR_FB_PLACEMENT_ID_GIFTBOX_FOTO");

        }else {
            bannerAd = new GiftBoxAdView(HomeGiftBoxActivity.this,"YOUR_FB_PLACEMENT_ID_GIFTBOX");
        }
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clears the container first so it holds only this view.
                adContainer.removeAllViews();
                adContainer.addView(bannerAd);
            }

            @Override
            public void onAdHidden() {
                // API 22 never gets the AdCache ad, matching the check in onCreate.
                if (Build.VERSION.SDK_INT != 22){
                    loadFullscreenAd();
                }

            }

            @Override
            public void onAdClicked() {
                finish();
            }
        });

    }


    private void loadFullscreenAd() {

        try {
            // When tryThrottle returns false, nothing is loaded and fullscreenAd keeps its
            // previous value.
            if (!AppUtils.tryThrottle()) {
                return;
            }
            fullscreenAd = null;
            // Only "FoTo" and "CollageMaker" have an AdCache unit. For any other packageFolder,
            // fullscreenAd stays null and no ad is requested.
            if (AppUtils.packageFolder.equals("FoTo")) {
                fullscreenAd = new AdCache(this, "YOUR_ADMOB_APP_ID", "YOUR_ADMOB_AD_UNIT_ID_FOTO");
            } else if (AppUtils.packageFolder.equals("CollageMaker")) {
                fullscreenAd = new AdCache(this, "YOUR_ADMOB_APP_ID", "YOUR_ADMOB_AD_UNIT_ID_COLLAGEMAKER");
            }

            if (fullscreenAd != null){

                fullscreenAd.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdHidden() {

                    }

                    // Like the banner, a click on this ad ends the screen.
                    @Override
                    public void onAdClicked() {
                        finish();
                    }
                });


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bannerAd exists only on API 24 and above, and fullscreenAd only when a unit was chosen,
        // so each is destroyed only if it was created.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }

        if (fullscreenAd != null){
            fullscreenAd.destroy();
        }

    }

}
