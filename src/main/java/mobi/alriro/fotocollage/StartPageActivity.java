/*
 * Shows a splash screen that resets static ad state, starts an interstitial ad load for users who
 * are not pro and have ads enabled, and opens HomeActivity after 5 seconds. A launch that only
 * brings an existing task to the front finishes at once without scheduling anything. The delayed
 * start is posted on startHandler, and onDestroy removes its callbacks, so leaving the splash
 * early cancels the jump to the home screen.
 */
package mobi.alriro.fotocollage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;

import com.bumptech.glide.Glide;
import com.example.loadad.InterstitialAdLoader;
import com.photo.makeup.beauty.R;

import mobi.alriro.common.application.FotoCollageApplication;

public class StartPageActivity extends PermissionBaseActivity {
    private ImageView startIcon;
    private final Handler startHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_page_foto);
        // Cleared before checkLoadAdInter runs, so its null check creates and loads a fresh loader
        // on each splash whenever ads apply.
        InterstitialAdLoader.instance =null;
        HomeActivity.isShowAdsInterHome = false;
        FotoCollageApplication.view = null;
        checkLoadAdInter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        // Started again while the task already runs: just close
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            // On notched screens the status bar is made transparent; other screens use full-screen
            // flags instead.
            if (NotchUtils.hasNotch(this)) {
                StatusBarHelper.setTransparentStatusBar(this);
                StatusBarHelper.setStatusBarStyle(this, true, true);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            startIcon = (ImageView) findViewById(R.id.start_icon);
            // showStartAnimation selects the retrying loader for the animated drawable; otherwise
            // Glide loads a static drawable.
            if (AppUtils.showStartAnimation) {
                AppUtils.loadImageRetry(startIcon, startIcon, R.drawable.foto_start_animations);
            } else {
                Glide.with(AppUtils.appContext).load(R.drawable.foto_start_41).into(startIcon);
            }
            initGoogle();
            downBanner();
            SharedPreferences sp = getSharedPreferences(AppUtils.startAppKey, Context.MODE_PRIVATE);
            // Both branches post the same 5000 ms jump to HomeActivity; the only difference is
            // that the first launch stores startAppAction as true, written synchronously by
            // commit.
            if (sp.getBoolean(AppUtils.startAppAction, false)) {
                startHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(StartPageActivity.this, HomeActivity.class));
                        finish();
                    }
                }, 5000);
            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(AppUtils.startAppAction, true);
                editor.commit();
                startHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(StartPageActivity.this, HomeActivity.class));
                        finish();
                    }
                }, 5000);
            }
        }
    }
    @Override
    protected void onDestroy() {
        // Drops the pending delayed start so a destroyed splash cannot open HomeActivity
        // afterwards.
        startHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initFaceBookAds(){
        // A loader is created and starts loading only when none exists.
        if (InterstitialAdLoader.instance == null) {
            InterstitialAdLoader.instance = new InterstitialAdLoader(); //创建AdLoader对象
            InterstitialAdLoader.instance.loadAd("YOUR_FACEBOOK_PLACEMENT_ID");
        }
    }
    public void checkLoadAdInter() {
        // Ads load only when the user is not pro and adsDisabled is false.
        if (!AdChecker.isPro(AppUtils.appContext) && !AppUtils.adsDisabled) {
            initFaceBookAds();
        }
    }
}
