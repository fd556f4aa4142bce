/*
 * Runs a holiday-themed upgrade screen that offers a yearly subscription and a one-time purchase.
 * onCreate fills the benefit list, pushes the header below a notch, binds the views and click
 * handlers, connects billing with a PurchaseListener and sets a holiday title read from the
 * "remote_config" preferences. Prices come from static fields in AdChecker and PurchaseRecords and
 * are read once when the views are built, so an option whose price is empty stays hidden behind a
 * loading icon. A Timer thread recomputes the time left until the remote end time every second and
 * hands it to a main-thread Handler that writes the digit cells; onDestroy cancels the timer. A
 * successful purchase shows a dialog, and closing it finishes the screen with
 * AppUtils.purchaseResultCode.
 */
package com.example.module_sub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.download.RemoteConfigKeys;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.billing.BillingHelper;
import midatix.github.com.base_libs.billing.BillingListener;
import midatix.github.com.base_libs.billing.PurchaseRecords;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.debug.log.Logger;
import com.example.module_sub.adapter.BenefitListAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BuyProHolidayActivity extends PermissionBaseActivity {

    /**
     * Eleven cells for the dd:hh:mm:ss text; the handler writes the eight cells 1, 2, 4, 5, 7, 8,
     * 10 and 11, and cells 3, 6 and 9 line up with the colon positions.
     */
    private TextView countdownDigit1;
    private TextView countdownDigit2;
    private TextView countdownDigit3;
    private TextView countdownDigit4;
    private TextView countdownDigit5;
    private TextView countdownDigit6;
    private TextView countdownDigit7;
    private TextView countdownDigit8;
    private TextView countdownDigit9;
    private TextView countdownDigit10;
    private TextView countdownDigit11;
    /**
     * Written by the Timer thread and read by the handler on the main thread; null until the first
     * tick has run.
     */
    private String timeText;
    /**
     * Kept as a field so the close button and the back-key handler can reach the dialog they
     * belong to.
     */
    private AlertDialog successDialog;
    private AlertDialog proTipDialog;
    /**
     * Benefit strings for the pro-tip dialog, filled in onCreate before any click can open that
     * dialog.
     */
    private List<String> benefitList;
    private BillingHelper billingHelper;
    /**
     * Same object as this; handlers and billing launches pass it wherever an Activity is needed.
     */
    public Activity activity;
    public ListView proList;
    /**
     * Created in initViews and cancelled in onDestroy; its background thread keeps ticking until
     * that cancel.
     */
    private Timer timer;
    // Shows the digits of the current countdown text (dd:hh:mm:ss)
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled; any other code, such as the 2 posted when the
            // countdown ends, falls through with no effect.
            if (msg.what == 1) {
                try {
                    // Copies one character per cell: for "03:14:07:59" cells 1 and 2 get "0" and
                    // "3", cells 4 and 5 get "1" and "4", cells 7 and 8 get "0" and "7", and cells
                    // 10 and 11 get "5" and "9".
                    countdownDigit1.setText(timeText.substring(0, 1));
                    countdownDigit2.setText(timeText.substring(1, 2));
                    countdownDigit4.setText(timeText.substring(3, 4));
                    countdownDigit5.setText(timeText.substring(4, 5));
                    countdownDigit7.setText(timeText.substring(6, 7));
                    countdownDigit8.setText(timeText.substring(7, 8));
                    countdownDigit10.setText(timeText.substring(9, 10));
                    // substring(10) takes everything from index 10 onward, not a single character.
                    countdownDigit11.setText(timeText.substring(10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private View backButton;
    private View yearButton;
    private View monthButton;
    private View perpetualButton;
    private TextView yearDetails;
    private TextView yearAfterDiscount;
    private TextView yearBeforeDiscount;
    private TextView oneTimeAfterDiscount;
    private TextView oneTimeBeforeDiscount;
    private ImageView iconView;
    private TextView holidayTitle;
    private TextView monthDetails;
    private TextView monthPrice;
    private TextView scrollDetails;
    private View yearLayout;
    private View oneTimeLayout;
    private ImageView yearLoadingIcon;
    private ImageView oneTimeLoadingIcon;
    private View timeView;
    private View tipView;
    private View plEmoji;
    private ImageView proGoodBg, proGoodIcon;
    public ImageView bgImage;
    /**
     * Epoch milliseconds from remote config; 0 when the key is missing, which makes every tick
     * compute a negative remaining time.
     */
    private long holidayEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_holiday_pro);
        activity = this;
        // Six benefit strings in display order, handed to BenefitListAdapter when the tip dialog
        // opens.
        benefitList = new ArrayList<>();
        benefitList.add(getResources().getString(R.string.no_ads_everm));
        benefitList.add(getResources().getString(R.string.pro_stickers));
        benefitList.add(getResources().getString(R.string.pro_backgros));
        benefitList.add(getResources().getString(R.string.yibai_frames));
        benefitList.add(getResources().getString(R.string.styl_brushes));
        benefitList.add(getResources().getString(R.string.new_stickers));
        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_head);
        // On notched screens the header gets a top margin equal to the status-bar height so it is
        // not drawn under the cutout.
        if (NotchUtils.hasNotch(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            params.setMargins(0, StatusBarHelper.getStatusBarHeight((Context) this), 0, 0);
            rl.setLayoutParams(params);
        }
        AppUtils.getShareHolder().logEvent("[Sub] Start");
        // Order matters: initViews binds the fields that bindClickListeners and the
        // holidayTitle.setText below use, so calling either one first would hit null views.
        initViews();
        bindClickListeners();
        // The buttons do not check the billing connection; they only test the cached prices and
        // the backend flag.
        initBilling();
        // A missing key yields an empty string, which getHolidayGreeting turns into an empty
        // title.
        String str = (String) PrefUtils.getPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.holidayTitleKey, "");
        String holiday = getHolidayGreeting(str);
        holidayTitle.setText(holiday);
    }

    /**
     * Maps the remote title to a localized string; only a value containing "Happy father's day"
     * (case-sensitive) matches, and anything else gives an empty title.
     */
    private String getHolidayGreeting(String value) {
        if (value.contains("Happy father's day")) {
            return getResources().getString(R.string.holiday_father);
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so it goes through closeActivity and its fade transition instead
        // of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called from the success dialog; sets AppUtils.purchaseResultCode with an empty Intent so the
     * caller can tell a purchase happened, whereas closeActivity sets no result.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        this.setResult(AppUtils.purchaseResultCode, data);
        this.finish();
        // Called right after finish() so the exit uses a fade in place of the default transition.
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void closeActivity() {
        this.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yearly subscription launches only when a price has been loaded and the
                // Google backend flag is on; otherwise a toast is shown and nothing is launched.
                if (!TextUtils.isEmpty(AdChecker.yearPrice) && ResourceDownloader.useGoogleBackend) {
                    AppUtils.getShareHolder().logEvent("[Sub] click Year_Sub");
                    // The package folder picks the product id: "CollageMaker" builds use
                    // "collagemaker_subscribe_year", all others "fotocollage_subscribe_oneyear".
                    if (AppUtils.packageFolder.equals("CollageMaker")) {
                        billingHelper.launchSubscription(activity, "collagemaker_subscribe_year");
                    } else {
                        billingHelper.launchSubscription(activity, "fotocollage_subscribe_oneyear");
                    }
                } else {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                }
            }
        });
        perpetualButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the yearly button, but on the one-time price from PurchaseRecords
                // and with launchPurchase instead of launchSubscription.
                if (!TextUtils.isEmpty(PurchaseRecords.oneTimePrice) && ResourceDownloader.useGoogleBackend) {
                    AppUtils.getShareHolder().logEvent("[Sub] click Onetime");
                    if (AppUtils.packageFolder.equals("CollageMaker")) {
                        billingHelper.launchPurchase(activity, PurchaseRecords.collageMakerOneTimeSku);
                    } else {
                        billingHelper.launchPurchase(activity, PurchaseRecords.oneTimeSku);
                    }
                } else {
                    Toast.makeText(activity, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.back);
        yearButton = findViewById(R.id.sub_year);
        monthButton = findViewById(R.id.sub_month);
        perpetualButton = findViewById(R.id.sub_perpetual);
        // All four buttons get the press effect; bindClickListeners attaches handlers to back,
        // year and perpetual.
        ViewUtils.addClickEffect(backButton, activity);
        ViewUtils.addClickEffect(yearButton, activity);
        ViewUtils.addClickEffect(monthButton, activity);
        ViewUtils.addClickEffect(perpetualButton, activity);
        iconView = (ImageView) findViewById(R.id.icon_iv);
        tipView = findViewById(R.id.tip);
        holidayTitle = (TextView) findViewById(R.id.holiday_title);
        holidayTitle.setTypeface(AppUtils.boldTypeface);
        yearDetails = (TextView) findViewById(R.id.year_details);
        yearAfterDiscount = (TextView) findViewById(R.id.year_after_discount);
        yearBeforeDiscount = (TextView) findViewById(R.id.year_before_discount);
        yearDetails.setTypeface(AppUtils.boldTypeface);
        yearAfterDiscount.setTypeface(AppUtils.boldTypeface);
        yearBeforeDiscount.setTypeface(AppUtils.boldTypeface);
        // setFlags replaces all paint flags with the strike-through flag, so the original price is
        // drawn crossed out.
        yearBeforeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Read once here; a price that arrives later does not update this view.
        yearBeforeDiscount.setText(AdChecker.yearOriginalPrice);

        oneTimeAfterDiscount = (TextView) findViewById(R.id.onebuy_after_discount);
        oneTimeBeforeDiscount = (TextView) findViewById(R.id.onebuy_before_discount);
        oneTimeAfterDiscount.setTypeface(AppUtils.boldTypeface);
        oneTimeBeforeDiscount.setTypeface(AppUtils.boldTypeface);
        oneTimeBeforeDiscount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oneTimeBeforeDiscount.setText(PurchaseRecords.oneTimeOriginalPrice);
        monthDetails = (TextView) findViewById(R.id.month_details);
        monthDetails.setTypeface(AppUtils.primaryTypeface);
        monthPrice = (TextView) findViewById(R.id.month_price);
        monthPrice.setTypeface(AppUtils.boldTypeface);
        scrollDetails = (TextView) findViewById(R.id.tv_scroll_details);
        scrollDetails.setTypeface(AppUtils.primaryTypeface);
        yearLayout = findViewById(R.id.ll_year);
        oneTimeLayout = findViewById(R.id.ll_onetime);
        yearLoadingIcon = (ImageView) findViewById(R.id.iv_1);
        oneTimeLoadingIcon = (ImageView) findViewById(R.id.iv_2);
        // Must run before the timer below is scheduled, since each tick leads the handler to write
        // to these cells.
        initCountdownViews();
        // Needs yearLayout, oneTimeLayout and both loading icons, all bound just above.
        setPriceTexts();
        plEmoji = findViewById(R.id.pl_emoji);
        proGoodBg = (ImageView) findViewById(R.id.pro_good_bg);
        proGoodIcon = (ImageView) findViewById(R.id.pro_good_icon);

        // Runs the img_animation resource on the icon with a linear interpolator, so it plays at
        // constant speed.
        Animation imgAnim = AnimationUtils.loadAnimation(AppUtils.appContext, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        imgAnim.setInterpolator(lin);
        iconView.startAnimation(imgAnim);

        // "CollageMaker" builds show "YouCollage Pro", others the folder name plus " Pro"; the
        // span colours the last three characters, "Pro", yellow.
        String text = AppUtils.packageFolder.equals("CollageMaker") ? "YouCollage Pro" : AppUtils.packageFolder + " Pro";
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan fcsYellow = new ForegroundColorSpan(Color.parseColor("#FDCC4B"));
        spannableBuilder.setSpan(fcsYellow, text.length() - 3, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        bgImage = (ImageView) findViewById(R.id.buy_pro_bg_image);
        // Defaults to 0 when the key is missing.
        holidayEndTime = (long) PrefUtils.getPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.holidayEndTimeKey, (long) 0);
        // Recomputes the remaining time every second and posts it to the handler
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Each tick reads the wall clock, so the countdown follows the device time rather
                // than counting down from a fixed start.
                final long currentTime = System.currentTimeMillis();
                final long endTime = holidayEndTime;
                // Written on the Timer thread; the views are only touched when the handler
                // receives message 1 on the main thread.
                timeText = formatCountdown(endTime, currentTime);
                handler.sendEmptyMessage(1);
            }
        };

        timer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once, then one per second until
        // onDestroy cancels the timer.
        timer.schedule(task, 0, 1000);
        timeView = findViewById(R.id.time);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProTipDialog();
            }
        });
    }

    private void initCountdownViews() {
        countdownDigit1 = (TextView) findViewById(R.id.num1);
        countdownDigit2 = (TextView) findViewById(R.id.num2);
        countdownDigit3 = (TextView) findViewById(R.id.num3);
        countdownDigit4 = (TextView) findViewById(R.id.num4);
        countdownDigit5 = (TextView) findViewById(R.id.num5);
        countdownDigit6 = (TextView) findViewById(R.id.num6);
        countdownDigit7 = (TextView) findViewById(R.id.num7);
        countdownDigit8 = (TextView) findViewById(R.id.num8);
        countdownDigit9 = (TextView) findViewById(R.id.num9);
        countdownDigit10 = (TextView) findViewById(R.id.num10);
        countdownDigit11 = (TextView) findViewById(R.id.num11);

        countdownDigit1.setTypeface(AppUtils.boldTypeface);
        countdownDigit2.setTypeface(AppUtils.boldTypeface);
        countdownDigit3.setTypeface(AppUtils.boldTypeface);
        countdownDigit4.setTypeface(AppUtils.boldTypeface);
        countdownDigit5.setTypeface(AppUtils.boldTypeface);
        countdownDigit6.setTypeface(AppUtils.boldTypeface);
        countdownDigit7.setTypeface(AppUtils.boldTypeface);
        countdownDigit8.setTypeface(AppUtils.boldTypeface);
        countdownDigit9.setTypeface(AppUtils.boldTypeface);
        countdownDigit10.setTypeface(AppUtils.boldTypeface);
        countdownDigit11.setTypeface(AppUtils.boldTypeface);
    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds, each padded to two
     * digits; for example 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second, so
     * "01:01:01:01".
     */
    public String formatCountdown(long endTime, long currentTime) {
        long mss = endTime - currentTime;
        long day = mss / (1000 * 60 * 60 * 24);
        long hour = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long second = (mss % (1000 * 60)) / 1000;
        // At or past the end time message 2 is posted; mss is then negative, and since Java's /
        // and % keep the sign, -5000 ms formats as "00:00:00:-05".
        if (mss <= 0) {
            handler.sendEmptyMessage(2);
        }
        String dayStr = twoDigits(day);
        String hourStr = twoDigits(hour);
        String minuteStr = twoDigits(minute);
        String secondStr = twoDigits(second);
        return dayStr + ":" + (day > 0 ? twoDigits(hour) : hourStr) + ":" + minuteStr + ":" + secondStr;
    }

    /**
     * DecimalFormat("00") pads to at least two digits: 7 gives "07" and 123 stays "123".
     */
    public static String twoDigits(long number) {

        DecimalFormat df = new DecimalFormat("00");

        return df.format(number);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empty when no background key is stored; the empty path is passed on to
        // resolveUriWithCache unchanged.
        String resourcePath = (String) PrefUtils.getPref(AppUtils.appContext, "remote_config", RemoteConfigKeys.holidayBackgroundKey, "");
        // Runs on every resume, so the background is resolved again each time the screen returns
        // to the foreground.
        ResourceDownloader.
                init(this).
                setUriListener(new UriCallback() {
                    @Override
                    public void onGetUri(String uri) {
                        // The URI can arrive after the activity is gone, and Glide.with on a
                        // destroyed activity throws, so the callback returns early then.
                        if (AppUtils.isActivityDead(BuyProHolidayActivity.this)) {
                            return;
                        }
                        Logger.log("url " + uri);
                        Glide.with(BuyProHolidayActivity.this).load(uri).into(bgImage);
                    }
                }).
                resolveUriWithCache(resourcePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the two pro images are reloaded each time the screen becomes
        // visible.
        loadProImages();

    }

    private void loadProImages() {
        // The cast applies to density before the multiply, so a density of 2.625 becomes 2 and the
        // size 86 pixels.
        int size = (int) AppUtils.density * 43;
        Glide.with(this).load(R.drawable.pro_good_bg).override(size, size).into(proGoodBg);
        Glide.with(this).load(R.drawable.pro_good_icon).override(size, size).into(proGoodIcon);
    }

    private void setPriceTexts() {
        String yearPrice = getResources().getString(R.string.sub_year_holiday);
        // Replaces the literal "21.99" in the sub_onetime text with the loaded one-time price, so
        // the price only shows if the resource text contains exactly that literal.
        String pricePerpetual = getResources().getString(R.string.sub_onetime).replace("21.99", PurchaseRecords.oneTimePrice);
        // With no yearly price or no Google backend the yearly row is hidden and an animated
        // loading icon is shown in its place.
        if (TextUtils.isEmpty(AdChecker.yearPrice) || !ResourceDownloader.useGoogleBackend) {
            yearLayout.setVisibility(View.GONE);
            yearLoadingIcon.setVisibility(View.VISIBLE);
            AppUtils.loadImageRetry(yearLoadingIcon, yearLoadingIcon, R.drawable.pro_loading);
        }
        // Same rule for the one-time row, with the dark loading icon.
        if (TextUtils.isEmpty(PurchaseRecords.oneTimePrice) || !ResourceDownloader.useGoogleBackend) {
            oneTimeLayout.setVisibility(View.GONE);
            oneTimeLoadingIcon.setVisibility(View.VISIBLE);
            AppUtils.loadImageRetry(oneTimeLoadingIcon, oneTimeLoadingIcon, R.drawable.pro_loading_black);

        }
        // Set even when the row is hidden; an empty price gives " / " followed by the period text.
        yearAfterDiscount.setText(AdChecker.yearPrice + " / " + yearPrice);
        oneTimeAfterDiscount.setText(pricePerpetual);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Timer thread would keep posting to the handler after the activity is gone without
        // this cancel; nulling the field makes a second call skip it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initBilling() {
        // BillingHelper is a shared instance; init installs this screen's PurchaseListener before
        // startConnection opens the billing connection.
        billingHelper = BillingHelper.getInstance().init(this, new PurchaseListener()).startConnection(this);
    }

    public void showSuccessDialog() {
        try {
            AlertDialog.Builder builder = null;
            // The themed Builder constructor needs API 11, so the builder is created only from
            // that version on.
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View closeButton = (View) layout.findViewById(R.id.fl_close);
            TextView tv = (TextView) layout.findViewById(R.id.tv_success);
            tv.setTypeface(AppUtils.boldTypeface);
            String string = getResources().getString(R.string.forgooglebuyok);
            // Adds two CRLF pairs after each "!", so the text after an exclamation starts a new
            // paragraph.
            if (string.contains("!")) {
                string = string.replace("!", "!\r\n\r\n");
            }
            tv.setText(string);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog always ends the screen with the purchase result code
                    // before the dismiss is attempted.
                    if (successDialog != null) {
                        finishWithResult();
                        dismissSuccessDialog();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back press counts; repeats from a held key do nothing here.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        dismissSuccessDialog();
                        finishWithResult();
                        // The key is left unconsumed, but setCancelable(false) below stops the
                        // dialog from cancelling itself on it.
                        return false;

                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
            // Non-cancelable, so neither back nor an outside touch closes it except through the
            // handlers above.
            builder.setCancelable(false);
            successDialog = builder.create();
            successDialog.show();
            // Must follow show(): the alert installs its own content when first shown, and only
            // after that does this layout replace it.
            successDialog.getWindow().setContentView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the dismiss when the activity is destroyed or finishing (isDestroyed exists from API
     * 17), because dismissing then can throw; any other error is only logged.
     */
    private void dismissSuccessDialog() {
        if (successDialog != null) {
            try {
                if (Build.VERSION.SDK_INT >= 17) {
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

    /**
     * Shows the benefit list in a dialog titled with the package folder and placed near the top of
     * the screen.
     */
    public void showProTipDialog() {

        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_pro_tip, null);
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setTypeface(AppUtils.boldTypeface);
            title.setText(AppUtils.packageFolder);
            // Kept in a public field and reassigned every time the dialog opens.
            proList = (ListView) layout.findViewById(R.id.buy_pro_list);
            BenefitListAdapter adapter = new BenefitListAdapter(benefitList, this);
            proList.setAdapter(adapter);
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        // Dismissed here explicitly because the key is returned unconsumed.
                        proTipDialog.dismiss();
                        return false;

                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
            proTipDialog = builder.create();
            Window window = proTipDialog.getWindow();
            WindowManager.LayoutParams lay = window.getAttributes();
            lay.x = 0;
            // With Gravity.TOP, y moves the window 50 dp down from the top edge.
            lay.y = (int) (AppUtils.density * 50);
            window.setAttributes(lay);
            window.setGravity(Gravity.TOP);
            proTipDialog.show();
            // Set after show() for the same reason as in showSuccessDialog.
            proTipDialog.getWindow().setContentView(layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when the billing layer passes playSound true and returns false in every case.
     */
    private final class PurchaseListener extends BillingListener {

        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean playSound) {
            // With playSound false the emoji view, the dialog, the logging and the purchase record
            // are all skipped.
            if (playSound) {
                AppUtils.getShareHolder().logEvent("[Sub] PurchaseSuccess");
                plEmoji.setVisibility(View.VISIBLE);
                showSuccessDialog();
                Logger.log("PurchaseSuccess");
                // The purchase is recorded through AdChecker after the success dialog is already
                // showing.
                AdChecker.recordPurchase(purchase, activity);
                AppUtils.getShareHolder().logEvent("Sub Purchase Success");
            }
            return false;
        }
    }
}
