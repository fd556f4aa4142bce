/*
 * Shows the finished image held in the static AppUtils.shareBitmap, lets the user save it or send
 * it to share targets, and shows an ad or a subscription screen to users who have not paid.
 * onCreate checks the bitmap, wires the views in initViews, draws a small preview and starts an ad
 * chain. Each time the activity resumes, refreshVipView decides whether the pro button or the VIP
 * background appears. The save button and each share icon end in shareTo, whose option code picks
 * a path. Saving goes through SaveHelper.saveBitmap; its callback stores savedPath and savedUri,
 * then either forwards to a share path chosen by the static SaveHelper flags or updates the saved
 * screen and schedules a follow-up step one second later. onDestroy drops the bitmap reference and
 * cancels that pending step.
 */
package mobi.alriro.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.config.AppConfig;
import midatix.github.com.base_libs.market.MarketIntent;
import midatix.github.com.base_libs.rate.RateListener;
import midatix.github.com.base_libs.rate.RateHelper;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.image.save.SaveCallback;
import midatix.github.com.base_libs.image.save.SaveLocation;
import midatix.github.com.base_libs.share.image.save.SaveHelper;
import midatix.github.com.base_libs.share.ShareSocial;
import midatix.github.com.base_libs.share.ShareFotoplay;
import midatix.github.com.base_libs.share.ShareTags;
import midatix.github.com.base_libs.share.ShareUtils;
import midatix.github.com.base_libs.billing.AdChecker;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.loadad.AdChainLoader;
import com.example.loadad.InterstitialAdLoader;
import com.example.module_adview_google.ads.AdCache;
import com.example.module_sub.BuyProHolidayActivity;
import com.google.android.gms.ads.AdView;
import com.debug.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.activity.FeedbackActivity;
import mobi.alriro.common.activity.GalleryActivity;
import mobi.alriro.common.activity.LongpicActivity;
import mobi.alriro.common.activity.TemplateCollageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.adapter.ShareAdapter;

/**
 * 分享的界面
 */
public class ShareActivity extends PermissionBaseActivity {

    /**
     * Guards the save button. The first click clears it and nothing in this class sets it back, so
     * each activity instance starts a save from that button only once.
     */
    private boolean saveEnabled = true;

    private ShareCopyDialog shareDialog;

    private ImageView shareMessageIcon, shareWhatsIcon, shareInsIcon, shareOtherIcon, shareFacebookIcon, shareFacebookNewIcon;

    private FrameLayout closeAdLayout;

    private ShareAdapter dialog;

    private AdView adView;

    public int sharePage = 1;

    /**
     * handler and delayedTask carry the post-save follow-up (rating prompt, interstitial or
     * subscription screen) that runs one second after a save. onDestroy removes delayedTask from
     * handler so it cannot run against a destroyed activity.
     */
    public Handler handler;
    public Runnable delayedTask;

    private RelativeLayout adContainer;
    private AdChainLoader adLoader;
    private View adParentView;

    /**
     * savedPath and savedUri stay null until the first successful save. The preview click handler,
     * the share-all path and the Instagram path test them to decide whether to save first or reuse
     * the file already written.
     */
    private String savedPath;

    private Uri savedUri;

    private ImageView saveImageView;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper; the
     * save callbacks post their UI work here.
     */
    private Handler mainHandler = new Handler();

    private View rootLayout;

    /**
     * The pro button and the post-save subscription step both start their screens with
     * AppUtils.proRequestCode. Only when that screen answers with AppUtils.purchaseResultCode is
     * the static purchase flag set and the VIP view redrawn, which also hides the ad area.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppUtils.proRequestCode && resultCode == AppUtils.purchaseResultCode) {
            //这里处理返回来的结果
            AdChecker.purchased = true;
            refreshVipView();
        }
    }

    /**
     * Both branches defer to the base class, so back and every other key behave as in
     * PermissionBaseActivity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view_new);
        //设置屏幕底部的虚拟导航栏为白色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from API 21, hence the version check.
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setStatusBarMode(this, true, true);
        }

        // The image to show and save arrives in the static AppUtils.shareBitmap, not in the
        // intent. If it is missing or recycled, an error event is logged, the user is told saving
        // failed and the activity is finished.
        if (AppUtils.shareBitmap == null || AppUtils.shareBitmap.isRecycled()) {
            Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("shareBitmap", "error"));
            Toast.makeText(ShareActivity.this, ShareActivity.this.getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
            finish();
        }

        initViews();

        // Checked again because finish() does not stop onCreate, so the rest of this method still
        // runs.
        if (AppUtils.shareBitmap != null && !AppUtils.shareBitmap.isRecycled()) {
            try {
                // The preview is given to Glide as JPEG bytes at quality 50 and resized to a 90dp
                // square, so the full-size shared bitmap is not set on the view in the normal
                // case.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                AppUtils.shareBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                byte[] bitmapByte = out.toByteArray();
                int cicleWidth = DimensionUtils.dp2px(ShareActivity.this, 90);
                Glide.with(this.getApplicationContext())
                        .load(bitmapByte)
                        .override(cicleWidth, cicleWidth)
                        .into(saveImageView);
            } catch (Exception e) {
                e.printStackTrace();
                Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("shareBitmap", "error"));
                // If encoding or loading throws, the bitmap itself is set on the view; only if
                // that also fails is a second error logged and a toast shown.
                try {
                    saveImageView.setImageBitmap(AppUtils.shareBitmap);
                } catch (Exception e2) {
                    Answers.getInstance().logCustom(new CustomEvent("Error").putCustomAttribute("saveImage", "error"));
                    Toast.makeText(this, "there are some error occured ", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // loadAds returns at once for paying users, so they never request ads.
        loadAds();
    }


    public TextView proNameText;
    public ImageView proImageTop;
    private int[] proEnterImages = {
            R.drawable.pro_enter_1,
            R.drawable.pro_enter_2,
            R.drawable.pro_enter_3,
            R.drawable.pro_enter_4
    };

    /**
     * Runs on every resume and after a purchase result. Paying users (AppUtils.isPro or
     * AdChecker.isVip) get the VIP background, with the pro entry removed, the close-ad frame
     * invisible and the ad area hidden. Everyone else gets the VIP background removed and the pro
     * button wired up.
     */
    private void refreshVipView() {
        if (AppUtils.isPro || AdChecker.isVip(FotoCollageApplication.appContext)) {
            Glide.with(this.getApplicationContext())
                    .load(R.drawable.vipbackground)
                    .into((ImageView) findViewById(R.id.vip_bg));
            findViewById(R.id.vip_bg).setVisibility(View.VISIBLE);
            findViewById(R.id.fl_pro).setVisibility(View.GONE);
            findViewById(R.id.close_ad).setVisibility(View.INVISIBLE);
            hideAdView();
        } else {
            findViewById(R.id.vip_bg).setVisibility(View.GONE);
            setupProButton();
        }
    }

    /**
     * Labels the pro entry with the package folder name, substituting a different display name for
     * one folder. A click opens that folder's subscription screen: for "FoTo", the holiday
     * purchase screen when remote config is fresh and otherwise a class looked up by name; each
     * other known folder has its own class name, and any unknown folder falls through to a
     * default.
     */
    private void setupProButton() {
        proNameText = findViewById(R.id.pro_name);
        proImageTop = findViewById(R.id.pro_image_view_top);

        String appName = AppUtils.packageFolder;
        if (AppUtils.packageFolder.equals("CollageMaker")) {
            appName = "YouCollage";
        }
        proNameText.setText(appName);
        proNameText.setTypeface(AppUtils.primaryTypeface);
        proImageTop.setImageResource(R.drawable.pro_enter_3);
        findViewById(R.id.fl_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.packageFolder.equals("FoTo")) {
                    if (AppUtils.isRemoteConfigFresh()) {
                        ShareActivity.this.startActivityForResult(new Intent(ShareActivity.this, BuyProHolidayActivity.class), AppUtils.proRequestCode);
                        ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                    } else {
                        launchActivityByName("mobi.alriro.fotocollage.BuyProActivity");
                        ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                    }
                } else if (AppUtils.packageFolder.equals("CollageMaker")) {
                    launchActivityByName("xyz.youworkshop.collagemaker.SubActivity");
                    ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                } else if (AppUtils.packageFolder.equals("InSquare")) {
                    launchActivityByName("mobi.alriro.quicksquarenew.SubActivity2");
                    ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                } else {
                    launchActivityByName("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                    ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                }

            }
        });
    }

    /**
     * Resolves the target activity class at runtime from its fully qualified name and starts it
     * for a result with the pro request code, so its answer reaches onActivityResult. If the class
     * is not present in this build, the exception is only printed and nothing starts; callers
     * still apply their transition animation.
     */
    private void launchActivityByName(String name) {
        try {
            Class<?> Sub2Class = Class.forName(name);
            startActivityForResult(new Intent(ShareActivity.this, Sub2Class), AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up views and attaches click handlers. It must run before onStart, which sets images on
     * the share icons assigned here, and before any save callback touches the save views.
     */
    private void initViews() {

        adParentView = findViewById(R.id.ad_parent);
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        rootLayout = findViewById(R.id.root_layout);

        View saveBt = findViewById(R.id.save_rl);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveEnabled is cleared right after the call, so a second tap while the first
                // save is still running is also ignored.
                if (saveEnabled) {
                    AppUtils.getShareHolder().log("[Share] Click Save");
                    saveShareImage();
                    saveEnabled = false;
                }
            }
        });

        ViewUtils.applyPressEffect(saveBt, getApplicationContext());

        closeAdLayout = (FrameLayout) findViewById(R.id.close_ad);

        shareMessageIcon = (ImageView) findViewById(R.id.share_to_message);
        shareWhatsIcon = (ImageView) findViewById(R.id.share_to_whats);
        shareInsIcon = (ImageView) findViewById(R.id.share_to_ins);
        shareOtherIcon = (ImageView) findViewById(R.id.share_to_other);
        shareFacebookIcon = (ImageView) findViewById(R.id.share_to_facebook);
        shareFacebookNewIcon = (ImageView) findViewById(R.id.share_to_facebook_newicon);

        ViewUtils.applyClickEffect(shareMessageIcon);
        ViewUtils.applyClickEffect(shareWhatsIcon);
        ViewUtils.applyClickEffect(shareInsIcon);
        ViewUtils.applyClickEffect(shareOtherIcon);
        ViewUtils.applyClickEffect(shareFacebookIcon);


        // Each icon maps to a shareTo option code: message icon 1, WhatsApp icon 2, Instagram icon
        // 4, other icon 0.
        shareMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTo(1);
            }
        });
        shareWhatsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTo(2);
            }
        });
        shareInsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTo(4);
            }
        });
        shareOtherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTo(0);
            }
        });
        shareFacebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For the "CollageMaker" folder the Facebook-labelled icon goes to option 7 (the
                // video-app share) instead of option 3.
                if (AppUtils.packageFolder.equals("CollageMaker")) {
                    shareTo(7);
                } else {
                    shareTo(3);
                }
            }
        });

        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        factory.inflate(R.layout.share_ad_close, null);

        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl1.gravity = Gravity.CENTER;
        fl1.setMargins(DimensionUtils.dp2px(this, 10), DimensionUtils.dp2px(this, 0), DimensionUtils.dp2px(this, 10), DimensionUtils.dp2px(this, 0));


        // Tapping the preview does nothing until a save has produced savedPath. For long pictures
        // (the static LongpicActivity.islongpic flag), the saved URI is opened with ACTION_VIEW
        // and a read grant so an outside viewer can read it. Otherwise SharePhotoActivity receives
        // the path as the "shareUri" extra and the URI as the intent data.
        saveImageView = (ImageView) findViewById(R.id.save_image);
        saveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savedPath != null) {
                    if (LongpicActivity.islongpic) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, savedUri);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, savedUri);
                        intent.setDataAndType(savedUri, "image/*");
                        Logger.log(savedPath);
                        Logger.log(savedUri);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ShareActivity.this, SharePhotoActivity.class);
                        intent.putExtra("shareUri", savedPath);
                        intent.setData(savedUri);
                        startActivity(intent);
                    }
                }
            }
        });

        shareDialog = new ShareCopyDialog(this, R.style.MyShareDialog);

        // finish() returns to whatever activity lies below this one in the back stack.
        View saveBackBt = findViewById(R.id.save_back_ll);
        saveBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Before leaving, static editing state kept by other screens is cleared (brush sticker and
        // paths, last crop rectangle, selected gallery URIs) so the next edit starts empty. The
        // home screen is started by an implicit action chosen from the app name, with NEW_TASK |
        // CLEAR_TASK so the existing task, this activity included, is dropped. If the name matches
        // none of the five, no activity starts, but the state is still cleared and the log line is
        // still written.
        View backHomeBt = findViewById(R.id.save_back_home);
        backHomeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tem_BrushActivity.oldSticker = null;
                Tem_BrushActivity.brushPathList = null;
                com.isseiaoki.simplecropview.CropImageView.lastCropRect = null;
                GalleryActivity.uriList.clear();
                if (FotoCollageApplication.getAppName().equals("CollageMaker")) {
                    Intent intent = new Intent();
                    intent.setAction("collagemaker_index")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (FotoCollageApplication.getAppName().equals("PhotoEditor")) {
                    Intent intent = new Intent();
                    intent.setAction("photoeditor_index")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (FotoCollageApplication.getAppName().equals("FoTo")) {
                    Intent intent = new Intent();
                    intent.setAction("fotoeditor_index")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (FotoCollageApplication.getAppName().equals("InSquare")) {
                    Intent intent = new Intent();
                    intent.setAction("insquare_index")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (FotoCollageApplication.getAppName().equals("YouCollage")) {
                    Intent intent = new Intent();
                    intent.setAction("youcollage_index")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                AppUtils.getShareHolder().log("[Share] Back Home");
            }
        });

        ViewUtils.applyClickEffect(findViewById(R.id.save_back_home));
        ViewUtils.applyClickEffect(findViewById(R.id.close_ad));

        View adViewContainer = factory.inflate(R.layout.share_award_ad, null);
        TextView awardName = (TextView) adViewContainer.findViewById(R.id.award_name);
        awardName.setTypeface(FotoCollageApplication.defaultTypeface);

        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adViewLayoutParams.leftMargin = DimensionUtils.dp2px(FotoCollageApplication.appContext, 10);
        adViewLayoutParams.rightMargin = DimensionUtils.dp2px(FotoCollageApplication.appContext, 10);

    }

    /**
     * Sets the rate scene and asks RateHelper whether to show its prompt. The post-save task
     * treats a true result as a shown prompt and then shows no ad or subscription screen. The
     * listener opens FeedbackActivity when feedback is chosen.
     */
    private boolean showFeedbackDialog() {
        RateHelper.setScene(1);
        return RateHelper.showIfNeeded(this, new RateListener() {
            @Override
            public void startFeedback() {
                startActivity(new Intent(ShareActivity.this, FeedbackActivity.class));
            }
        });
    }

    /**
     * Resets the five share icons to their default drawables each time the activity becomes
     * visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        shareFacebookIcon.setImageResource(R.drawable.facebook_img);
        shareWhatsIcon.setImageResource(R.drawable.what_img);
        shareOtherIcon.setImageResource(R.drawable.other_img);
        shareInsIcon.setImageResource(R.drawable.ins_img);
        shareMessageIcon.setImageResource(R.drawable.message_img);
    }

    /**
     * Refreshes VIP state on every resume, so a change in AdChecker.isVip or AppUtils.isPro made
     * on another screen shows up on return, even without a purchase result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        refreshVipView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

    }

    /**
     * Drops the static reference to the shared bitmap without recycling it, so later screens see
     * it as missing. Removing delayedTask stops the one-second post-save step from showing a
     * prompt, ad or subscription screen after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (AppUtils.shareBitmap != null && !AppUtils.shareBitmap.isRecycled()) {
            AppUtils.shareBitmap = null;
        }

        if (adView != null) {
            adView.destroy();
        }

        dialog = null;

        savedUri = null;


        if (handler != null) {
            handler.removeCallbacks(delayedTask);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 点击 save
     */
    public void saveShareImage() {
        // Saving is option 100 in shareTo, which clears both SaveHelper share flags so the save
        // callback takes the plain save path.
        shareTo(100);
    }

    /**
     * 点击 以下选项 进行处理
     *
     * @param shareOptions
     */
    public void shareTo(int shareOptions) {
        // Option codes: 100 save, 0 share to any app, 1 messenger, 2 WhatsApp, 3 Facebook, 4
        // Instagram, 5 Twitter, 6 mail, 7 the video app. Each path also logs a Share event with
        // its label, and any code not listed does nothing.
        switch (shareOptions) {
            case 100:
                // The try catches only failures thrown before saveImage returns; failures inside
                // the save itself arrive through onSavingException instead.
                try {
                    SaveHelper.shareToApp = false;
                    SaveHelper.shareToAll = false;
                    saveImage(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, this.getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();
                    AppUtils.getShareHolder().log("[Save Error] " + e.getMessage());
                }
                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Save"));
                break;

            case 3:


                shareToFacebook();


                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Facebook"));
                break;

            case 1:

                shareToMessenger();

                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Messenger"));
                break;

            case 2:

                shareToWhatsApp();

                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "WhatsApp"));
                break;
            case 7:
                shareToFotoPlay();
                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "FotoPlay"));
                break;
            // shareToApp sends the save callback to shareUriByPackage, which targets
            // AppConfig.sharePackage. shareToAll is cleared because the callback checks it first.
            case 4:

                Logger.log("点击了分享Instagram");
                SaveHelper.shareToApp = true;
                SaveHelper.shareToAll = false;
                //保存的同时处理
                shareToInstagram();

                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Ins"));
                break;

            case 5:

                shareToTwitter();

                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Twitter"));
                break;
            // shareToApp keeps its value, which has no effect because the callback tests
            // shareToAll first. With no saved file yet, the image is saved first and the callback
            // shares the new URI. After a save, the existing URI is reused and no second file is
            // written.
            case 0:
                Logger.log("点击了分享全部");
                SaveHelper.shareToAll = true;
                if (savedUri == null) {
                    saveImage(false);
                } else {
                    ShareUtils.shareUri(ShareActivity.this, savedUri);
                }
                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "More"));
                break;
            case 6:
                shareByMail();

                Answers.getInstance().logCustom(new CustomEvent("Share").putCustomAttribute("share", "Mail"));
                break;

        }

    }

    /**
     * Save the bitmap as an image, and ran
     * some command when succeed
     */

    public void saveImage(final boolean isShowHome) {

        // Writes AppUtils.shareBitmap to the app folder through SaveHelper. The outcome arrives in
        // the callback below, not as a return value.
        AppUtils.getShareHolder().log("[Save] saving");

        // Only the plain save (isShowHome true) reveals the back-home button; the share paths save
        // without it.
        if (isShowHome) {
            findViewById(R.id.save_back_home).setVisibility(View.VISIBLE);
        }

        // JPEG by default; PNG when the static TemplateCollageActivity.ispng flag is set.
        Bitmap.CompressFormat fileType = Bitmap.CompressFormat.JPEG;
        if (TemplateCollageActivity.ispng) {
            fileType = Bitmap.CompressFormat.PNG;
        }

        SaveHelper.saveBitmap(this, AppUtils.shareBitmap, SaveLocation.APPDIR, fileType, new SaveCallback() {
            @Override
            public void onSaveDone(String savedPath, Uri savedUri) {
                // Path and URI are stored first so every later branch and later taps can reuse
                // them. The share-all flag hands the URI to the generic share and the per-app flag
                // to the configured package; only a plain save goes on to update the screen.
                ShareActivity.this.savedPath = savedPath;
                ShareActivity.this.savedUri = savedUri;

                if (SaveHelper.shareToAll) {
                    shareToMessengerUri();
                    return;
                }

                if (SaveHelper.shareToApp) {
                    shareUriByPackage();
                    return;
                }

                AppUtils.getShareHolder().log("[Save] Path " + ShareActivity.this.savedPath);
                AppUtils.getShareHolder().log("[Save] Size " + AppUtils.shareBitmap.getWidth() + "," + AppUtils.shareBitmap.getHeight());

                // UI changes go through mainHandler so they run on the main thread whatever thread
                // delivers this callback.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ShareActivity.this.savedPath != null) {

                            //現在是只要成功保存就顯示了，並且顯示後然後直接開了廣告的，後面要注意這裡的處理就行了
                            findViewById(R.id.save_image_mask).setVisibility(View.VISIBLE);
                            // The first save layout is swapped for the second and its label set to
                            // the saved text, so the original save button is no longer shown.
                            findViewById(R.id.save_rl).setVisibility(View.INVISIBLE);
                            View saveRL2 = findViewById(R.id.save_rl_2);
                            saveRL2.setVisibility(View.VISIBLE);

                            TextView saveText = (TextView) findViewById(R.id.save_tv);
                            saveText.setTypeface(FotoCollageApplication.defaultTypeface);
                            saveText.setText(ShareActivity.this.getString(R.string.saved));

                            AppUtils.getShareHolder().log("[Save] Done");

                            Toast.makeText(ShareActivity.this, ShareActivity.this.getString(R.string.save) + ":" + ShareActivity.this.savedPath, Toast.LENGTH_SHORT).show();

                            // The handler is created once and reused; each save replaces
                            // delayedTask with a fresh runnable.
                            if (handler == null) {
                                handler = new Handler();
                            }
                            delayedTask = new Runnable() {
                                @Override
                                public void run() {
                                    // Skipped entirely on low-end devices below API 19: isLowEnd
                                    // true on API 18 does nothing, while isLowEnd true on API 19,
                                    // or isLowEnd false on any level, goes on. Order matters: a
                                    // shown rating prompt wins, then paying users stop, then AdMob
                                    // builds show a preloaded interstitial once and clear it, and
                                    // only other builds reach the alternating counter below.
                                    if (!(FotoCollageApplication.isLowEnd && Build.VERSION.SDK_INT < 19)) {
                                        if (showFeedbackDialog()) {
                                            return;
                                        }
                                        if (AppUtils.isPro || AdChecker.isVip(FotoCollageApplication.appContext)) {
                                            return;
                                        }
                                        if (AppUtils.useAdmob) {//admob广告的情况。
                                            if (InterstitialAdLoader.pendingAd != null) {
                                                InterstitialAdLoader.pendingAd.showAd(AdCache.displayTarget);
                                                InterstitialAdLoader.pendingAd = null;
                                            }
                                            return;
                                        }
                                        // The stored "adorpro" count alternates the outcome: an
                                        // even count shows the cached save interstitial if one is
                                        // loaded, an odd count opens the subscription screen for
                                        // the package folder. Starting at 0, the first save shows
                                        // an ad and stores 1; the next opens subscription and
                                        // stores 2. The count advances even when no interstitial
                                        // was available.
                                        int adOrPro = (int) PrefUtils.get(AppUtils.appContext, "share", "adorpro", 0);
                                        if (adOrPro % 2 == 0) {//显示广告
                                            //保存的次数是偶数显示广告了
                                            if (AdCache.saveInterstitial != null) {
                                                AdCache.saveInterstitial.show();
                                            }
                                        } else {
                                            //就显示订阅界面
                                            if (AppUtils.packageFolder.equals("FoTo")) {
                                                if (AppUtils.isRemoteConfigFresh()) {
                                                    ShareActivity.this.startActivityForResult(new Intent(ShareActivity.this, BuyProHolidayActivity.class), AppUtils.proRequestCode);
                                                    ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                                                } else {
                                                    launchActivityByName("mobi.alriro.fotocollage.BuyProActivity");
                                                    ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                                                }

                                            } else if (AppUtils.packageFolder.equals("CollageMaker")) {
                                                launchActivityByName("xyz.youworkshop.collagemaker.SubActivity");
                                                ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                                            } else if (AppUtils.packageFolder.equals("InSquare")) {
                                                launchActivityByName("mobi.alriro.quicksquarenew.SubActivity2");
                                                ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                                            } else {
                                                launchActivityByName("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                                                ShareActivity.this.overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                                            }
                                        }
                                        // The pre-increment stores the next value, so the parity
                                        // flips for the following save.
                                        PrefUtils.put(AppUtils.appContext, "share", "adorpro", ++adOrPro);
                                    }
                                }
                            };
                            handler.postDelayed(delayedTask, 1000);
                        }
                    }
                });
            }

            @Override
            public void onSavingException(Exception e) {
                // The failure is reported on the main thread; savedPath and savedUri keep their
                // earlier values.
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShareActivity.this, ShareActivity.this.getText(R.string.warning_failed_save), Toast.LENGTH_LONG).show();

                        AppUtils.getShareHolder().log("[Save] Failed");
                    }
                });
            }
        });
    }

    //分享文件的时候设置指定的包名的应用
    private void shareUriByPackage() {
        // Posted to the main thread because it is called from the save callback. If a package is
        // configured but not installed, a warning toast replaces the share. A null package leaves
        // the intent unrestricted, so the system resolves it among all apps that accept images.
        // The read grant lets the receiving app open savedUri.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AppConfig.sharePackage != null && !MarketIntent.isInstalled(ShareActivity.this, AppConfig.sharePackage)) {
                        Toast.makeText(ShareActivity.this, ShareActivity.this.getResources().getString(R.string.warning_no_installed), 1).show();
                        return;
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, savedUri);
                    share.setPackage(AppConfig.sharePackage);
                    startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Used by the save callback on the share-all path. It posts ShareUtils.shareUri with the saved
     * URI to the main thread and only prints any exception.
     */
    private void shareToMessengerUri() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareUtils.shareUri(ShareActivity.this, savedUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 分享到Instagram
     */
    public void shareToInstagram() {
        // The first Instagram tap saves, and the callback (with shareToApp set by shareTo) sends
        // the new file; later taps send the already-saved URI directly.
        if (savedUri == null) {
            saveImage(false);
        } else {
            shareUriByPackage();
        }
    }

    /**
     * 分享到Facebook
     */
    public void shareToFacebook() {
        // The Facebook, messenger, WhatsApp, Twitter and mail paths pass the in-memory bitmap
        // straight to a helper and do not use savedUri.
        ShareSocial.shareFacebook(this, AppUtils.shareBitmap);
    }

    private void shareToFotoPlay() {
        // If the package checked here is not installed, its store listing opens instead of a
        // share.
        if (!MarketIntent.isInstalled(this, "videoeditor.videomaker.slideshow.fotoplay")) {
            MarketIntent.openMarket(FotoCollageApplication.appContext, "videoeditor.videomaker.slideshow.fotoplay");
        } else {
            ShareFotoplay.share(this, AppUtils.shareBitmap);
        }
    }

    /**
     * 分享到Messenger
     */
    public void shareToMessenger() {
        ShareSocial.shareSecondApp(this, AppUtils.shareBitmap);
    }

    /**
     * 分享到Twitter
     */
    public void shareToTwitter() {
        // The Twitter and WhatsApp paths call the same helper with the same "sharetw" string and
        // tags from ShareTags; only the target package from AppConfig differs.
        ShareUtils.shareBitmapToApp(this, AppConfig.twitterPackage, "sharetw",
                ShareTags.getTags(this), AppUtils.shareBitmap);
    }

    /**
     * 邮件
     */
    public void shareByMail() {
        ShareUtils.shareBitmap(this, AppUtils.shareBitmap);
    }

    /**
     * 分享到whatsapp
     */
    public void shareToWhatsApp() {
        ShareUtils.shareBitmapToApp(this, AppConfig.whatsappPackage, "sharetw",
                ShareTags.getTags(this), AppUtils.shareBitmap);
    }

    @Override
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Skipped for paying users. The map pairs each ad source name with its unit key from
     * AdUnitKeys, and the Facebook entry is added only for the "FoTo" folder. AdChainLoader then
     * reports either a view to show or an error, and an error hides the ad area.
     */
    private void loadAds() {
        if (AdChecker.isVip(AppUtils.appContext) || AppUtils.isPro) {
            return;
        }
        Map<String, String> adValues = new HashMap<>();
        if (AppUtils.packageFolder.equals("FoTo")) {
            adValues.put("Facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
        }
        adValues.put("GoogleNative", AdUnitKeys.getInstance().getKey("saveNativekey"));
        adValues.put("GoogleAdaptive", AdUnitKeys.getInstance().getKey("saveBanner"));

        adLoader = new AdChainLoader(this, adValues);
        adLoader.setListener(new AdChainLoader.ChainLoadListener() {
            @Override
            public void loaded(View adView) {
                showAdView(adView);
            }

            @Override
            public void loadError() {
                hideAdView();
            }
        });
        adLoader.loadAd();
    }

    /**
     * A null view is ignored. Old children are removed first, so a repeated load replaces the ad
     * instead of stacking a second one.
     */
    private void showAdView(View adView) {
        if (adView != null) {
            adParentView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }
    }

    /**
     * Called on a load error and by refreshVipView for paying users; it hides both the outer
     * parent and the container.
     */
    private void hideAdView() {
        adParentView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

}
