/*
 * Runs a debug screen where most buttons fire one standalone check: Google sign-in, billing setup,
 * logging or consuming purchases, printing the app's signing-certificate SHA-1, listing downloaded
 * sticker folders, drawing a date sticker, previewing font files and deleting cached files.
 * onCreate wires every listener and sets the collage canvas size before calling
 * CollageConfig.init. Billing goes through the billingHelper field. onCreate fills it from the
 * singleton, startBilling swaps in a built instance with a listener, the purchase handlers query
 * it and onDestroy releases it. One dialog field is shared by showDeleteDialog, its close button,
 * the back-key handler and dismissDialog, so they all act on the same window.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.billing.BillingHelper;
import midatix.github.com.base_libs.billing.BillingListener;
import midatix.github.com.base_libs.billing.PurchaseRecords;
import midatix.github.com.base_libs.ads.NoAdsProducts;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import com.debug.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.view.RoundLightBarView;
import mobi.alriro.module_collage.core.CollageConfig;

public class testActivity extends Activity {
    /**
     * Built once by initSignIn in onCreate; startSignIn reads it, so it must exist before the
     * login button is tapped.
     */
    private GoogleSignInClient signInClient;
    private PopupWindow feedbackPopup;
    /**
     * Holds the most recently created delete dialog, so dismissDialog and the close button act on
     * the window last shown.
     */
    private Dialog dialog;
    /**
     * Replaced by startBilling; clearPurchases, logPurchases and onDestroy use whichever instance
     * is current.
     */
    private BillingHelper billingHelper;

    /**
     * Pixel size of the date sticker bitmap; half the width (111) is also the horizontal centre
     * for its text.
     */
    int stickerWidth = 222;
    int stickerHeight = 293;
    /**
     * Container that loadFontsToLayout appends one preview TextView to per distinct font name.
     */
    LinearLayout textTypeLayout;


    EditText inputEditText;
    TextView resultText;
    private RelativeLayout testLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups have no
        // views to find.
        setContentView(R.layout.activity_test);

        // Creates the sign-in client before the login button can be tapped.
        initSignIn();

        findViewById(R.id.testbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBilling();

            }
        });
        findViewById(R.id.getbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                logPurchases();
            }
        });

        findViewById(R.id.loginbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSignIn();
            }
        });


        findViewById(R.id.getinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log(getSignatureSha1(testActivity.this));
            }
        });

        findViewById(R.id.online_sticker_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the entries of the new folder and keeps each name up to its first dot:
                // "heart.zip" becomes "heart", "a.b.png" becomes "a", and a name with no dot stays
                // whole. The joined result keeps a trailing comma, for example "heart,star,".
                File file = new File(ResourceDownloader.sdCardPath + "/fotoeditor/new/");
                Logger.log("文件存在吗？");
                String str = "";
                if (file.exists()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String name = files[i].getName();
                        int dot = name.indexOf(".");
                        String dirname = dot < 0 ? name : name.substring(0, dot);
                        str += dirname + ",";
                    }

                }
                Logger.log("str:" + str);
            }
        });

        findViewById(R.id.deleteBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPurchases();
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFeedbackPopup();

            }
        });
        findViewById(R.id.findsomething).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFontsToLayout();
            }
        });
        findViewById(R.id.down_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testActivity.this.startActivity(new Intent(testActivity.this, testDownloadActivity.class));
            }
        });


        testLayout = (RelativeLayout) findViewById(R.id.testrl);

        // size1 is cut to an int before the multiply, so a size1 of 1.5 gives 360 and 2.75 gives
        // 720; the canvas is square.
        float canvas_size = 360 * (int) FotoCollageApplication.size1;
        CollageConfig.setCanvasSize(canvas_size, canvas_size);
        CollageConfig.init(getApplication());


        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRoundImage();
            }
        });

        // Seeds the field from the singleton so the purchase buttons and onDestroy have a helper
        // even if startBilling never ran.
        billingHelper = BillingHelper.getInstance();


        findViewById(R.id.testframer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.datesticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawDateSticker();
            }
        });

        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        findViewById(R.id.log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testActivity.this.startActivity(new Intent(testActivity.this, testLogActivity.class));
            }
        });
        findViewById(R.id.del_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Java's File collapses the doubled slash, so this targets the .log entry directly
                // inside fotoeditor.
                FileUtils.deleteFile(ResourceDownloader.sdCardPath + "/fotoeditor//.log");
            }
        });

        findViewById(R.id.remove_sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Order matters: the dialog shows first, then the tree is deleted, a
                    // one-second pause follows, and only then the toast appears and the dialog
                    // closes. An exception skips the toast and the dismissal.
                    testActivity.this.showDeleteDialog();

                    Logger.log("开始删除");
                    // Passing true also removes the fotoeditor folder itself once it has been
                    // emptied.
                    testActivity.this.deleteFiles(ResourceDownloader.sdCardPath + "/fotoeditor/", true);
                    Thread.sleep(1000);
                    Toast.makeText(testActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                    testActivity.this.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        findViewById(R.id.testSVG).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(testActivity.this, TestSvgPathActivity.class));
            }
        });


        textTypeLayout = (LinearLayout) findViewById(R.id.texttypell);

        initRoundImage();


        inputEditText = (EditText) findViewById(R.id.myet);
        resultText = (TextView) findViewById(R.id.mytv);


        findViewById(R.id.etbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Echoes the typed text to the log and mirrors it into resultText.
                Logger.log(inputEditText.getText());
                resultText.setText(inputEditText.getText());

                // deliberately thrown to test exception logging
                try {
                    throw new NullPointerException();
                } catch (NullPointerException nullpointException) {
                    nullpointException.printStackTrace();
                }

            }
        });


    }


    private void initRoundImage() {
        RoundLightBarView roundLightBarView = (RoundLightBarView) findViewById(R.id.roundimg);
    }

    /**
     * Walks all of external storage for font files and adds one sample line per distinct file
     * name. Two copies of Roboto.ttf in different folders therefore give a single preview. If
     * Typeface.createFromFile throws, the name is never recorded, so a later file with the same
     * name still gets tried. Text size is 12 scaled by size1.
     */
    private void loadFontsToLayout() {
        File file = Environment.getExternalStorageDirectory();
        ArrayList<File> fonts = new ArrayList<>();
        ArrayList<String> strs = new ArrayList<>();
        collectFontFiles(file, fonts);

        for (File font : fonts) {
            try {
                String absolutePath = font.getAbsoluteFile().toString();
                // The last piece after splitting on "/" is the bare file name, which is the key
                // used for de-duplication.
                String[] spilts = absolutePath.split("/");
                String name = spilts[spilts.length - 1];

                if (!strs.contains(name)) {
                    TextView textView = new TextView(this);
                    textView.setTypeface(Typeface.createFromFile(font));
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(FotoCollageApplication.size1 * 12);
                    textView.setText("hello  你好啊");
                    textTypeLayout.addView(textView);

                    strs.add(name);

                    Logger.log(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Recurses depth-first through dir, appending every file whose name ends in ".otf" or ".ttf".
     * The match is case-sensitive, so "FONT.TTF" is skipped. A null listing, as for an unreadable
     * folder, ends that branch quietly.
     */
    public void collectFontFiles(File dir, List<File> fonts) {
        File[] files = dir.listFiles();
        if (files == null)
            return;

        for (File file : files) {
            if (file.isDirectory())
                collectFontFiles(file, fonts);
            else if (file.getName().endsWith(".otf") || file.getName().endsWith(".ttf")) {
                fonts.add(file);
            }
        }
    }


    /**
     * Draws into a 222x293 ARGB bitmap. First comes a white rounded rectangle with corner radius
     * 40. Then the day of month goes at x 111, baseline 149, size 120, in the reddish colour. The
     * weekday abbreviation goes below at baseline 250, size 52, in black.
     */
    private void drawDateSticker() {
        Bitmap bitmap = Bitmap.createBitmap(stickerWidth, stickerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, stickerWidth, stickerHeight);
        canvas.drawRoundRect(rectF, 40, 40, paint);
        // Reset clears the fill colour and anti-aliasing used for the background, which is why
        // anti-aliasing is switched on again before the text is drawn.
        paint.reset();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        String dayText = "";
        String weekText = "";
        // Pads single-digit days to two characters: day 7 becomes "07", day 23 stays "23".
        if (day > 9) {
            dayText = String.valueOf(day);
        } else {
            dayText = "0" + String.valueOf(day);
        }

        int weekday = calendar.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK returns one of the seven constants, each matched here. The abbreviations
        // differ in length, for example "TUES" and "THUR" against "MON".
        switch (weekday) {
            case Calendar.MONDAY:
                weekText = "MON";
                break;
            case Calendar.TUESDAY:
                weekText = "TUES";
                break;
            case Calendar.WEDNESDAY:
                weekText = "WED";
                break;
            case Calendar.THURSDAY:
                weekText = "THUR";
                break;
            case Calendar.FRIDAY:
                weekText = "FRI";
                break;
            case Calendar.SATURDAY:
                weekText = "SAT";
                break;
            case Calendar.SUNDAY:
                weekText = "SUN";
                break;

        }
        paint.setTypeface(AppUtils.boldTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);
        // Integer division gives x = 111; with CENTER alignment the text is centred on that x.
        canvas.drawText(dayText, (int) (stickerWidth / 2), 149, paint);
        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(weekText, (int) (stickerWidth / 2), 250, paint);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initSignIn() {
        // Asks for the user's email and id on top of the default sign-in scopes.
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();
        signInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startSignIn() {
        Intent intent = signInClient.getSignInIntent();
        // Request code 1000 is the value onActivityResult checks to route this result to
        // handleSignInResult.
        startActivityForResult(intent, 1000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code go only to super.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled; only that failure path
     * logs anything, including the status code.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
        } catch (ApiException e) {
            Logger.logWithTag("testActivity", "signInResult:failed code=" + e.getStatusCode());
        }
    }


    /**
     * Consumes every owned in-app purchase so Play lets it be bought again. It then resets the
     * local no-ads flags and the stored purchase record for each product id. If the query returns
     * null, it returns early and local state is left as it was.
     */
    private void clearPurchases() {
        List<Purchase> purchasesProducts = billingHelper.queryPurchases(this);
        if (purchasesProducts == null) return;
        Logger.log("购买消费数量：" + purchasesProducts.size());
        for (Purchase purchase : purchasesProducts) {
            Logger.log(purchase.getPurchaseToken());
            Logger.log("购买消费单个：" + purchase.getSku());
            billingHelper.consume(this, purchase.getPurchaseToken());
        }


        // Local state is reset in three places (the ad flag store, PurchaseStore and the static
        // AppUtils.isBuyAd) so that no reader still sees the no-ads purchase.
        NoAdsProducts.saveShowAdFlag(false);
        PurchaseStore.putBoolean(getBaseContext(), PurchaseStore.Key.ISBUY_AD, false);
        AppUtils.isBuyAd = false;

        // Marks each id in BillingHelper.productIds as not purchased, whether or not it was just
        // consumed.
        for (int i = 0; i < BillingHelper.productIds.length; i++) {
            PurchaseRecords.savePurchased(false, getBaseContext(), BillingHelper.productIds[i]);
        }

    }

    /**
     * Logs the SKU of each owned in-app product and each subscription. A null result for either
     * list just skips that list.
     */
    private void logPurchases() {
        List<Purchase> purchasesProducts = billingHelper.queryPurchases(this);
        List<Purchase> subscriptions = billingHelper.querySubscriptions(this);
        if (purchasesProducts != null) {
            for (Purchase purchase : purchasesProducts) {
                Logger.log("购买单个：" + purchase.getSku());
            }
        }
        if (subscriptions != null) {

            for (Purchase purchase : subscriptions) {
                Logger.log("购买订阅：" + purchase.getSku());
            }
        }


    }


    /**
     * Reads the signature of the calling app's own package and parses it as X.509. It then takes a
     * SHA-1 of the whole DER-encoded certificate and returns it as uppercase, colon-separated hex.
     * A 20-byte digest gives 59 characters, such as "AB:01:…". If hashing or encoding throws, it
     * returns null.
     */
    public static String getSignatureSha1(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Logger.log(packageInfo.applicationInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only the first signature is used; any further signing certificates are ignored.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        ByteArrayInputStream input = new ByteArrayInputStream(cert);

        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        String hexString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // Despite the variable name, the digest covers the full encoded certificate, not just
            // its public key.
            byte[] publicKey = md.digest(c.getEncoded());
            hexString = bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return hexString;
    }


    /**
     * Integer.toHexString sign-extends negative bytes, so the code keeps only the last two hex
     * digits and pads single digits. For example, (byte)0xAB gives "ffffffab", which becomes "ab"
     * and then "AB", while 0x05 gives "5", which becomes "05". Colons go between bytes only, so
     * {0x0A, 0xF3} becomes "0A:F3".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        String sTemp;
        for (int i = 0; i < bytes.length; i++) {
            sTemp = Integer.toHexString(bytes[i]);
            int length = sTemp.length();
            if (length == 1) sTemp = "0" + sTemp;
            if (length > 2) sTemp = sTemp.substring(length - 2, length);
            sb.append(sTemp.toUpperCase());
            if (i < bytes.length - 1) sb.append(':');
        }
        return sb.toString();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field can be replaced by startBilling, so whichever instance is current is the one
        // released.
        if (billingHelper != null) {
            billingHelper.release();
        }
    }


    /**
     * Builds a non-cancelable dialog with no background, so touching outside it does nothing; only
     * the close button or the back key closes it. The inflated layout replaces the window content
     * once the dialog is showing. The dialog is stored in the field so dismissDialog can reach it
     * later.
     */
    public void showDeleteDialog() {

        try {
            AlertDialog.Builder builder = null;

            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }


            View view = LayoutInflater.from(this).inflate(R.layout.down_dialog, null);
            view.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });


            // A first back-key press (repeat count 0) closes the dialog. Returning false leaves
            // the event unconsumed.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());

                        dismissDialog();
                        return false;

                    } else {
                        return false;
                    }
                }
            });

            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();

            // The content is set after show, so it replaces whatever the builder created for the
            // window.
            dialog.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Deletes depth-first, children before parents, because File.delete fails on a folder that
     * still has entries. With isSelf false the given folder is emptied but kept. For example,
     * deleteFiles("/x", false) removes /x/a.txt, then /x/sub after its contents, but leaves /x. An
     * empty or null path returns at once, and any exception stops the walk.
     */
    public void deleteFiles(String path, boolean isSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {

                    deleteFiles(files[i].getAbsolutePath(), true);
                }
            }
            if (isSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each call creates a new popup and overwrites the field. It wraps its content and is
     * focusable. A transparent background is set so that outside touches can dismiss it. It opens
     * directly below the feedback button with no offset.
     */
    private void showFeedbackPopup() {
        View view = getLayoutInflater().inflate(R.layout.feedback_dialog, null);

        feedbackPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        feedbackPopup.setOutsideTouchable(true);
        feedbackPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        feedbackPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        feedbackPopup.setTouchable(true);


        feedbackPopup.showAsDropDown(findViewById(R.id.feedback), 0, 0);

    }


    /**
     * Handles billing callbacks for the helper built in startBilling. A restored no-ads purchase
     * sets both the persisted ISBUY_AD flag and AppUtils.isBuyAd, the two values clearPurchases
     * resets.
     */
    private final class OnMyGoogleBillingListener extends BillingListener {


        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isRestore) {
            if (isRestore && NoAdsProducts.isNoAdsPurchase(purchase)) {
                PurchaseStore.putBoolean(testActivity.this.getBaseContext(), PurchaseStore.Key.ISBUY_AD, true);

                AppUtils.isBuyAd = true;
            }
            // Always returns false, whether or not the purchase was a restore or a no-ads product.
            return false;
        }

        @Override
        public void onConsumeSuccess(String purchaseToken, boolean isAll) {
            // Logs a consumed token only when the callback reports isAll.
            if (isAll) {
                Logger.log("消耗商品成功:" + purchaseToken);
            }
        }
    }

    private void startBilling() {
        // Attaches the listener and builds the connection, replacing the instance that onCreate
        // took from getInstance.
        billingHelper = BillingHelper.getInstance().setListener(this, new OnMyGoogleBillingListener()).build(this);
    }


}
