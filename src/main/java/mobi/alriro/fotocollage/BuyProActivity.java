/*
 * Builds a purchase screen whose three offer buttons each start a billing flow through one
 * BillingHelper, with prices read from static fields filled outside this class. onCreate finds the
 * views, then attaches the click listeners, then creates the billing helper. The listeners read
 * that helper only when clicked, so this order holds. Prices are read once, while the views are
 * built. An offer with an empty price, or with useGoogleBackend false, shows a loading image
 * instead of its text, and clicking it only shows a toast. A purchase callback reporting ownership
 * opens a success dialog, and the dialog's exits set the result and finish.
 */
package mobi.alriro.fotocollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.billing.BillingListener;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.billing.BillingHelper;
import midatix.github.com.base_libs.billing.PurchaseRecords;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.view.image.ScrollingImageView;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.debug.log.Logger;
import com.example.module_sub.adapter.ProFeatureAdapter;
import com.photo.makeup.beauty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase screen offering a yearly subscription, a monthly subscription and a one-time unlock.
 * Only a confirmed purchase returns AppUtils.purchaseResultCode to the caller; every other exit
 * finishes without setting a result.
 */
public class BuyProActivity extends PermissionBaseActivity {
    /**
     * Holds this activity so anonymous listeners and the billing callback can pass it as a
     * context; it is set in onCreate before any listener is attached.
     */
    public Activity activity;

    private View backButton;
    public TextView titleText;
    private View yearSubView;
    private View monthSubView;
    private View onetimeSubView;
    /**
     * Eleven labels, each split over two lines by CRLF; onCreate uses the array's length to decide
     * how many asset paths to build.
     */
    public String[] features = new String[]{"Remove\r\nADs", "Unlimited\r\naccess", "Free\r\nMaterials", "500+\r\nStickers", "100+\r\nFrames",
            "300+\r\nBackgrounds", "100+\r\nLayouts", "PRO\r\nBrushes", "PRO\r\nPattern", "PRO\r\nText", "New\r\nFeatures"
    };
    /**
     * Set by showSuccessDialog; the close button acts only while it is non-null, and
     * dismissSuccessDialog does nothing when it is null.
     */
    private AlertDialog successDialog;
    private Handler handler = new Handler();

    private BillingHelper billingHelper;
    private TextView btnText1;
    private TextView btnText2;
    private TextView btnText3;
    private TextView btnText4;

    private TextView monthDetails;
    private TextView scrollDetails;

    /**
     * Hidden by setPriceTexts when the matching price is missing, with the matching loading icon
     * shown in its place.
     */
    private View yearLayout;
    private View monthLayout;
    /**
     * Loading icons shown instead of an offer's text; iv_1 is the month icon, iv_2 the year icon
     * and iv_3 the one-time icon, as initViews assigns them.
     */
    private ImageView monthIcon;
    private ImageView yearIcon;
    private ImageView onetimeIcon;

    /**
     * Made visible only when the purchase callback reports the purchase as owned.
     */
    private View emojiLayout;
    private ImageView goodBg;
    private ImageView goodIcon;
    public ScrollingImageView bgImageView;
    public ListView featureListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_pro);
        activity = this;
        EventTracker.logEvent("Sub", "Sub_3", "Open");

        // setNavigationBarColor exists only from API 21, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }

        backButton = findViewById(R.id.back);
        // On notched screens the back button's top margin is set to the status bar height so it
        // sits below the cutout; the cast requires its parent to be a RelativeLayout.
        if (NotchUtils.hasNotch(this)) {
            RelativeLayout.LayoutParams paramsV1 = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            paramsV1.setMargins(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
            backButton.setLayoutParams(paramsV1);
        }

        AppUtils.getShareHolder().log("[Sub] Start");
        // One asset path per feature label, numbered from 1, so the 11 labels give pro/pro_1.webp
        // through pro/pro_11.webp.
        List<String> list= new ArrayList<>();
        for(int i =1;i<=features.length;i++){
            list.add("pro/pro_"+i+".webp");
        }
        // initViews must come before setClickListeners, which attaches to the views it finds;
        // initBilling sets billingHelper, which the listeners read only at click time.
        initViews();
        setClickListeners();
        initBilling();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the screen always leaves through closeWithFade, with the fade
        // transition and no result set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithFade();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the purchase result code with an empty intent, so the caller learns that a purchase
     * happened but receives no extra data.
     */
    private void setResultAndClose() {
        Intent successIntent = new Intent();
        setResult(AppUtils.purchaseResultCode, successIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Finishes without calling setResult, so the caller gets the default canceled result; both the
     * back key and the back button end up here.
     */
    public void closeWithFade() {
        finish();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithFade();
            }
        });

        yearSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test that setPriceTexts uses to hide this offer, so a click on an offer
                // showing its loading image only shows a toast.
                if (TextUtils.isEmpty(AdChecker.yearPrice) || !ResourceDownloader.useGoogleBackend) {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.getShareHolder().log("[Sub] click Year_Sub");
                // The product id depends on packageFolder: the literal CollageMaker selects the
                // collagemaker_ id, and any other folder selects the fotocollage_ one.
                if (AppUtils.packageFolder.equals("CollageMaker")) {
                    billingHelper.subscribe(activity, "collagemaker_subscribe_year");
                } else {
                    billingHelper.subscribe(activity, "fotocollage_subscribe_year");
                }
            }
        });

        monthSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same price and backend check as the year offer, applied to the month price.
                if (TextUtils.isEmpty(AdChecker.monthPrice) || !ResourceDownloader.useGoogleBackend) {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.getShareHolder().log("[Sub] click Month_Sub");
                if (AppUtils.packageFolder.equals("CollageMaker")) {
                    billingHelper.subscribe(activity, "collagemaker_subscribe_month");
                } else {
                    billingHelper.subscribe(activity, "fotocollage_subscribe_month");
                }
            }
        });

        onetimeSubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two subscriptions, this goes through purchase with a one-time product
                // id from PurchaseRecords, chosen by the same packageFolder test.
                if (TextUtils.isEmpty(PurchaseRecords.onetimePrice) || !ResourceDownloader.useGoogleBackend) {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppUtils.getShareHolder().log("[Sub] click Onetime");
                if (AppUtils.packageFolder.equals("CollageMaker")) {
                    billingHelper.purchase(activity,PurchaseRecords.SUB_ONETIME_ID_C);
                } else {
                    billingHelper.purchase(activity, PurchaseRecords.SUB_ONETIME_ID_F);
                }
            }
        });
    }

    private void initViews() {
        yearSubView = findViewById(R.id.sub_year);
        monthSubView = findViewById(R.id.sub_month);
        onetimeSubView = findViewById(R.id.sub_perpetual);

        // Touch feedback is added to the back button and to all three offer views.
        ViewUtils.applyTouchEffect(backButton, activity);
        ViewUtils.applyTouchEffect(yearSubView, activity);
        ViewUtils.applyTouchEffect(monthSubView, activity);
        ViewUtils.applyTouchEffect(onetimeSubView, activity);

        //set subscriber text
        btnText1 = (TextView) findViewById(R.id.tv_btn_1);
        btnText2 = (TextView) findViewById(R.id.tv_btn_2);
        btnText3 = (TextView) findViewById(R.id.tv_btn_3);
        btnText4 = (TextView) findViewById(R.id.tv_btn_4);

        btnText1.setTypeface(AppUtils.boldTypeface);
        btnText2.setTypeface(AppUtils.boldTypeface);
        btnText3.setTypeface(AppUtils.boldTypeface);
        btnText4.setTypeface(AppUtils.boldTypeface);

        //set details
        monthDetails = (TextView) findViewById(R.id.tv_month_details);
        scrollDetails = (TextView) findViewById(R.id.tv_scroll_details);
        monthDetails.setTypeface(AppUtils.secondaryTypeface);
        scrollDetails.setTypeface(AppUtils.secondaryTypeface);
        //set retry layout
        yearLayout = findViewById(R.id.ll_year);
        monthLayout = findViewById(R.id.ll_month);
        monthIcon = (ImageView) findViewById(R.id.iv_1);
        yearIcon = (ImageView) findViewById(R.id.iv_2);
        onetimeIcon = (ImageView) findViewById(R.id.iv_3);

        // Must run after the layouts and icons above are found, because it hides or shows them
        // depending on the prices.
        setPriceTexts();

        //set emoji
        emojiLayout = findViewById(R.id.pl_emoji);
        goodBg = (ImageView) findViewById(R.id.pro_good_bg);
        goodIcon = (ImageView) findViewById(R.id.pro_good_icon);
        //set rotate
        Animation rotateAnimation = AnimationUtils.loadAnimation(AppUtils.appContext, R.anim.img_animation);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        goodBg.startAnimation(rotateAnimation);
        titleText = (TextView) findViewById(R.id.buypro_title);
        String buyProText ;
        // Both branches end with Pro, so the span from length - 3 to length colours exactly that
        // word; for example, a folder named Demo gives Demo Pro, coloured from index 5 to 8.
        if (AppUtils.packageFolder.equals("CollageMaker")) {
            buyProText = "YouCollage Pro";
        } else {
            buyProText = AppUtils.packageFolder + " Pro";
        }
        SpannableStringBuilder spannable_text = new SpannableStringBuilder(buyProText);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#FDCC4B"));
        spannable_text.setSpan(foregroundSpan, buyProText.length() - 3, buyProText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(spannable_text);
        titleText.setTypeface(AppUtils.boldTypeface);


        bgImageView=(ScrollingImageView) findViewById(R.id.buy_pro_bg_image);
        featureListView=(ListView) findViewById(R.id.buy_pro_list);
        // Six feature string ids that ProFeatureAdapter shows in the list, in this order.
        List<Integer> list=new ArrayList<Integer>();
        list.add(R.string.no_ads_everm);
        list.add(R.string.pro_stickers);
        list.add(R.string.pro_backgros);
        list.add(R.string.yibai_frames);
        list.add(R.string.styl_brushes);
        list.add(R.string.new_stickers);
        ProFeatureAdapter featureAdapter=new ProFeatureAdapter(list,this);
        featureListView.setAdapter(featureAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Bitmap bitmap = null;
      // Picks the bitmap by memory tier: full size on high memory, and loadScaledBitmap with
      // argument 2 on mid or low memory. The bitmap is reloaded each time the screen resumes.
      if (AppUtils.highMemory) {
        bitmap = BitmapLoader.loadBitmap(getResources(), "pro_sub_image_new.webp");
      } else if (AppUtils.midMemory) {
        bitmap = BitmapLoader.loadScaledBitmap(getResources(), "pro_sub_image_new.webp", 2);
      } else if (AppUtils.lowMemory) {
        bitmap = BitmapLoader.loadScaledBitmap(getResources(), "pro_sub_image_new.webp", 2);
      }
        Logger.log("bgBitmap w  "+bitmap.getWidth());
        Logger.log("bgBitmap h  "+bitmap.getHeight());
        // Dividing the byte count by 1024 twice gives whole megabytes, truncated; for example,
        // 5,242,880 bytes logs 5.
        Logger.log("bgBitmap byte  "+bitmap.getByteCount()/1024/1024);
        bgImageView.setImageBitmap(bitmap);
        bgImageView.setOrientation(ScrollingImageView.Orientation.HORIZONTAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The icons are reloaded on each start; goodBg and goodIcon have already been found in
        // onCreate.
        loadBackgroundImages();

    }

    private void loadBackgroundImages() {
        //load icons and backgrounds
        int iconWidth = (int) AppUtils.density;
        Glide.with(this).load(R.drawable.pro_good_bg).override(43 * iconWidth, 43 * iconWidth).into(goodBg);
        Glide.with(this).load(R.drawable.pro_good_icon).override(43 * iconWidth, 43 * iconWidth).into(goodIcon);
    }

    private void setPriceTexts() {
        //get google play price
        String yearPlaceholder = getResources().getString(R.string.sub_year);
        String monthPlaceholder = getResources().getString(R.string.sub_month);
        String onetimePlaceholder = getResources().getString(R.string.sub_onetime);
        String yearText = yearPlaceholder.replace("7.99", AdChecker.yearPrice);
        String monthText = monthPlaceholder.replace("1.99", AdChecker.monthPrice);
        String onetimeText = onetimePlaceholder.replace("21.99", PurchaseRecords.onetimePrice);
        Logger.log("price " + AdChecker.yearPrice);
        Logger.log("price " + AdChecker.monthPrice);
        Logger.log("price " + PurchaseRecords.onetimePrice);
        // An empty price or useGoogleBackend false hides the offer and starts a retrying loading
        // image; the click listeners repeat the same test before buying.
        if (TextUtils.isEmpty(AdChecker.yearPrice) || !ResourceDownloader.useGoogleBackend) {
            yearLayout.setVisibility(View.GONE);
            yearIcon.setVisibility(View.VISIBLE);
            AppUtils.loadImageRetry(yearIcon, yearIcon, R.drawable.pro_loading);
        }
        if (TextUtils.isEmpty(AdChecker.monthPrice) || !ResourceDownloader.useGoogleBackend) {
            monthLayout.setVisibility(View.GONE);
            monthIcon.setVisibility(View.VISIBLE);
            AppUtils.loadImageRetry(monthIcon, monthIcon, R.drawable.pro_loading_black);
        }
        if (TextUtils.isEmpty(PurchaseRecords.onetimePrice) || !ResourceDownloader.useGoogleBackend) {
            btnText4.setVisibility(View.GONE);
            onetimeIcon.setVisibility(View.VISIBLE);
            AppUtils.loadImageRetry(onetimeIcon, onetimeIcon, R.drawable.pro_loading_black);
        }
        // The texts are set whether or not their offer was hidden above; btnText2 holds the year
        // text and btnText3 the month text.
        btnText2.setText(yearText);
        btnText3.setText(monthText);
        btnText4.setText(onetimeText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initBilling() {
        // The chained init and startConnection return the helper stored here, and the new
        // PurchaseListener sends billing callbacks back to this screen.
        billingHelper = BillingHelper.getInstance().init(this, new PurchaseListener()).startConnection(this);
    }

    /**
     * Receives purchase results. Only an owned purchase is logged, shows the emoji view and
     * dialog, and is passed to AdChecker.handlePurchase. It returns false in every case.
     */
    private final class PurchaseListener extends BillingListener {
        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean owned) {
            if (owned) {
                EventTracker.logEvent("Sub", "Sub_3", "Sub");
                AppUtils.getShareHolder().log("[Sub] PurchaseSuccess");
                emojiLayout.setVisibility(View.VISIBLE);
                showSuccessDialog();
                Logger.log("PurchaseSuccess");
                AdChecker.handlePurchase(purchase, activity);
                AppUtils.getShareHolder().log("Sub Purchase Success");
            }
            return false;
        }
    }

    /**
     * Builds a non-cancelable dialog from a custom layout, where both the close button and the
     * back key set the purchase result and finish. Any exception thrown while building or showing
     * it is caught and printed.
     */
    public void showSuccessDialog() {
        try {
            android.app.AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View close_view = view.findViewById(R.id.fl_close);
            TextView tv_success = (TextView) view.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppUtils.boldTypeface);
            String googleBuySuccess = getResources().getString(R.string.forgooglebuyok);
            String replaceString = googleBuySuccess;
            // Two line breaks follow each exclamation mark, splitting the message into paragraphs;
            // for example, Done!Enjoy becomes Done!, a blank line, then Enjoy.
            if(replaceString.contains("!")){
                replaceString = replaceString.replace("!", "!\r\n\r\n");
            }
            tv_success.setText(replaceString);
            close_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is set and finish is called before dismissSuccessDialog runs, so
                    // on API 17 and up isFinishing is already true there and it returns before
                    // calling dismiss.
                    if (successDialog != null) {
                        setResultAndClose();
                        dismissSuccessDialog();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back event acts, when the repeat count is 0; it dismisses
                    // before setting the result, the reverse of the close button's order. Every
                    // branch returns false.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        dismissSuccessDialog();
                        setResultAndClose();
                        return false;
                    }
                    return false;
                }
            });
            // Non-cancelable, so back presses reach the key listener above instead of cancelling
            // the dialog silently.
            builder.setCancelable(false);
            successDialog = builder.create();
            successDialog.show();
            // The content view is set after show, so the inflated layout replaces the window
            // content the builder created.
            successDialog.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns early when the activity is destroyed or finishing; this is checked only on API 17
     * and up, where isDestroyed exists. Any exception from dismiss is caught and printed.
     */
    private void dismissSuccessDialog() {
        if (successDialog != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                }
                successDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
