/*
 * Runs the settings screen: a list of option rows, an animated banner promoting the paid tier, a
 * feedback email flow and a purchase-restore flow. onCreate wires the views, builds the list,
 * refreshes billing state through bygoogle and prepares a Google sign-in client; taps on list rows
 * are routed by a switch to other activities, web pages or dialogs. Restoring purchases chains
 * restore, the sign-in result in onActivityResult, handleSignInResult and sendinfo, which reports
 * account and purchase details over HTTP on a background thread. The feedback popup and its text
 * field are static, so toMailFeedback depends on initFeedBackPop having run first.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.CoordinateUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.billing.BillingHelper;
import midatix.github.com.base_libs.billing.BillingListener;
import midatix.github.com.base_libs.billing.PurchaseRecords;
import midatix.github.com.base_libs.ads.NoAdsProducts;
import midatix.github.com.base_libs.download.EventTracker;
import midatix.github.com.base_libs.config.AppConfig;
import midatix.github.com.base_libs.path.PackageUtils;
import midatix.github.com.base_libs.rate.RateDialog;
import midatix.github.com.base_libs.rate.RateListener;

import com.android.billingclient.api.Purchase;
import com.example.module_sub.BuyProHolidayActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import com.debug.log.Logger;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.SettingBean;
import mobi.alriro.common.listener.ItemClickListener;
import mobi.alriro.common.widget.RadioGroupLayout;
import mobi.alriro.common.widget.adapter.SettingAdapter;
import mobi.alriro.textsticker.newText.SavePathActvity;

public class SettingActivity extends PermissionBaseActivity {
	/**
	 * Main-thread handler used by toFacebookOrInstagram and dotoast to post toasts.
	 */
	android.os.Handler handler=new android.os.Handler();
	private SettingAdapter adapter;
	private List<SettingBean> list;

	private FrameLayout bottom;
	private RadioGroupLayout qualityLayout;

	private TextView setText;
	private boolean restartHome;
    private TextView pro_details;

	private TextView submit_tv;
	private TextView not_now_tv;

	private RelativeLayout pro;
	View contentView;

	private View root_ll;
	private static EditText editText;
	static PopupWindow popupWindow;

    /**
     * Frames cycled by doProAnimation; the top and bottom image views always show two neighbouring
     * entries of this array.
     */
    private int[] imageviews = new int[]{R.drawable.pro_enter_1,R.drawable.pro_enter_2,R.drawable.pro_enter_3,R.drawable.pro_enter_4};
    public ImageView pro_top_image,pro_bottom_image;
	public Handler mHandler;
	public Runnable runnable;
	/**
	 * Starts at 1, so the first frame shows entries 1 and 2; doProAnimation wraps it back to 0
	 * once it reaches the array length.
	 */
	public int index = 1;
    public TextView pro_name;
	private Handler mhanler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mhanler.sendEmptyMessageDelayed(msg.what+1,100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		Intent intent=getIntent();

		restartHome=intent.getBooleanExtra("RestartHome",false);
		Logger.log("重启主页 "+restartHome);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(Color.WHITE);
		}

		if (NotchUtils.hasNotch(this)) {

			StatusBarHelper.setStatusBar(SettingActivity.this,true,true);
			View s = findViewById(R.id.seting_root_view);
			s.setPadding(0,StatusBarHelper.getStatusBarHeight(SettingActivity.this),0,0);
		}

		initView();
		initButton();
		initRec();
		bygoogle();
		initgoogle();

	}
    /**
     * Purchase summary filled by checklist and sent as the Productlist parameter in sendinfo.
     */
    String queryPurchases="";
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the save-path screen may change the stored path, so the third row's text
		// is re-read from preferences here; in the longer list built by initData that row is the
		// save-path entry.
		if(adapter!=null) {
			String tag = PackageUtils.getFolderName(this.getPackageName());
			String path = (String) PrefUtils.getPref(this, AppUtils.saveAction, AppUtils.savePathKey, Environment.getExternalStorageDirectory().getPath() + "/" + tag);
			list.get(2).setItemName(path);
			adapter.notifyDataSetChanged();
		}

		setText.setText(R.string.settingtext);
		pro_details.setText(R.string.day_free_7);
		// The user may have bought the paid tier on a screen launched from here, so the banner is
		// hidden again on every resume.
		if (AdChecker.isPro(this)) {
			pro.setVisibility(View.GONE);
		}
	}


	/**
	 * Sent unchanged as the HasConnect parameter in sendinfo.
	 */
	int HasConnect=-111;
	private void initRec() { //显示界面
		RecyclerView recy = (RecyclerView) findViewById(R.id.setting_rcy);
		String tag = PackageUtils.getFolderName(this.getPackageName());
		// directory must be read before initData runs, because initData passes it to the save-path
		// SettingBean.
		directory = (String) PrefUtils.getPref(this, AppUtils.saveAction, AppUtils.savePathKey, Environment.getExternalStorageDirectory().getPath() + "/" + tag);

		list = initData();
		adapter = new SettingAdapter(this, list);
		recy.setLayoutManager(new LinearLayoutManager(this));
		recy.setItemAnimator(new DefaultItemAnimator());
		recy.setAdapter(adapter);

		adapter.setListener(new ItemClickListener() {
			@Override
			public void OnItemClik(View v, int position) {


				// The case values match the first constructor argument of each SettingBean created
				// in initData, not the row order.
				switch (position) {
					case 1:
						addQualityLayout();
				        AppUtils.getAnalytics().logEvent("[Setting] click size");
						break;
					case 2:
						toRate();
						AppUtils.getAnalytics().logEvent("[Setting] click rate");
						break;
					case 3: //点击反馈按钮。
						// Feedback and the save-path screen open only when requestPermission from
						// the base activity returns true.
						if (requestPermission()) {
							Intent intent = new Intent(SettingActivity.this, FeedbackActivity.class);
							startActivity(intent);
						}
						break;

					case 4://点击instagram
				        AppUtils.getAnalytics().logEvent("[Setting] click instagram");
						if (FotoCollageApplication.getTag().equals("YouCollage")) {
							toFacebookOrInstagram("http://instagram.com/", AppConfig.instagramPackage);
						} else {
							toFacebookOrInstagram("http://instagram.com/", AppConfig.instagramPackage);
						}
						break;
					case 5://点击facebook
				        AppUtils.getAnalytics().logEvent("[Setting] click facebook");
						toFacebookOrInstagram("https://www.facebook.com/", AppConfig.facebookPackage);
						break;
					case 6: //点击恢复购买
				        AppUtils.getAnalytics().logEvent("[Setting] click check_google");
						restore();
						break;

					case 8://点击语言
				        AppUtils.getAnalytics().logEvent("[Setting] click language");
						addlanguageLayout();
						break;
					case 9://点击保存
						if (requestPermission()) {
					        AppUtils.getAnalytics().logEvent("[Setting] click save_path");
							Intent intent = new Intent(SettingActivity.this, SavePathActvity.class);
							startActivity(intent);
						}

						break;
					case 10:
						// Every branch opens the same privacy page, with the title taken from the
						// string resource.
						if (AppUtils.packageFolder.equals("FoTo")) {
							startWebview("https://docs.example/privacy-policy", R.string.privacy_polic);
						} else if (AppUtils.packageFolder.equals("InSquare")) {
							startWebview("https://docs.example/privacy-policy", R.string.privacy_polic);
						} else {
							startWebview("https://docs.example/privacy-policy", R.string.privacy_polic);
						}
						break;
					case 11://点击取消订阅
						startWebview("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en", R.string.tounsubscribe);
						break;

					default:
						break;
				}
			}
		});
	}

	/**
	 * Opens WebViewActivity, passing the URL and a resolved title string as extras under the keys
	 * that activity defines.
	 */
	private void startWebview(String url, int title) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.WEB_URL, url);
		intent.putExtra(WebViewActivity.TITLE_NAME, getResources().getString(title));
		startActivity(intent);
	}

	private void initView() {
        pro_details = (TextView) findViewById(R.id.pro_details);
		setText = (TextView) findViewById(R.id.title);
		setText.setTypeface(AppUtils.primaryTypeface);
        pro_details.setTypeface(AppUtils.primaryTypeface);
		bottom = (FrameLayout) findViewById(R.id.bottom);
		pro=findViewById(R.id.pro);

		// Paid users never see the banner, so showPro and its one-second animation loop never
		// start for them and mHandler stays null.
		if (AdChecker.isPro(this)) {
			pro.setVisibility(View.GONE);
		} else {
            showPro();
		}
		initFeedBackPop();
	}

    private void showPro(){
        pro_name=findViewById(R.id.pro_name);
        pro_top_image=findViewById(R.id.pro_image_view_top);
        pro_bottom_image=findViewById(R.id.pro_image_view_bottom);
        // One package folder value is shown under a different display name; all others are shown
        // as stored.
        String packageFolder=AppUtils.packageFolder.equals("CollageMaker")?"YouCollage":AppUtils.packageFolder;
        pro_name.setText(packageFolder);
		pro_name.setTypeface(AppUtils.primaryTypeface);
        doProAnimation();
		// The first frame is drawn straight away, and then the loop redraws it every 1000 ms.
		mHandler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// After the first tick, the inner runnable reposts itself rather than the outer
				// one, so the loop keeps running until mHandler is set to null in onDestroy.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

                    	doProAnimation();

						// The null check ends the loop: once onDestroy clears mHandler, the tick
						// in progress doesn't schedule another.
						if (mHandler != null) {
							mHandler.postDelayed(this, 1000);
						}
					}
				});

			}
		};
		mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Example with 4 frames: index 1 shows frames 1 and 2, then 2 and 3, then 3 and 0 (the bottom
     * wraps), then 0 and 1, and then the cycle repeats.
     */
    private void doProAnimation(){
        int topidx = index;
        int bottomIdx = index + 1;
        // Only bottomIdx needs this wrap; topidx is already kept below the length by the reset at
        // the end of the method.
        bottomIdx = bottomIdx == imageviews.length ? 0 : bottomIdx;
        int topImg = imageviews[topidx];
        pro_top_image.setImageResource(topImg);
        int bottomImg = imageviews[bottomIdx];
        pro_bottom_image.setImageResource(bottomImg);
        CoordinateUtils.playAnimation(pro_top_image);
        // Advancing after the images are set means the next tick's top frame is this tick's bottom
        // frame.
        index++;
        if (index == imageviews.length) {
            index = 0;
        }
    }
	@Override
	protected void onStart() {
		super.onStart();
	}

	private String directory;

	/**
	 * Two package folders get the longer list, with language and save-path rows; all others get
	 * the six common rows.
	 */
	private List<SettingBean> initData() {
		if (AppUtils.packageFolder.equals("FoTo") || AppUtils.packageFolder.equals("CollageMaker")) {
			List<SettingBean> list = new ArrayList<>();
			list.add(new SettingBean(1, R.string.settingsize, R.drawable.img_setting_size, false));
			list.add(new SettingBean(8, R.string.settinglanguage, R.drawable.img_setting_langue, false));
			list.add(new SettingBean(9, R.string.settingsavepath, directory, R.drawable.img_setting_save, false));
			list.add(new SettingBean(2, R.string.settingrate, R.drawable.img_setting_rate, false));
			list.add(new SettingBean(3, R.string.settingfeebback, R.drawable.img_setting_feedback, false));
			list.add(new SettingBean(11, R.string.tounsubscribe, R.drawable.img_setting_cancel_sub, false));
			list.add(new SettingBean(10, R.string.privacy_polic, R.drawable.img_setting_privacy, false));
			list.add(new SettingBean(7, R.string.settingversion, R.drawable.img_setting_version, true));

			return list;
		} else {
			List<SettingBean> list = new ArrayList<>();
			list.add(new SettingBean(1, R.string.settingsize, R.drawable.img_setting_size, false));
			list.add(new SettingBean(2, R.string.settingrate, R.drawable.img_setting_rate, false));
			list.add(new SettingBean(3, R.string.settingfeebback, R.drawable.img_setting_feedback, false));
			list.add(new SettingBean(11, R.string.tounsubscribe, R.drawable.img_setting_cancel_sub, false));
			list.add(new SettingBean(10, R.string.privacy_polic, R.drawable.img_setting_privacy, false));
			list.add(new SettingBean(7, R.string.settingversion, R.drawable.img_setting_version, true));
			return list;
		}
	}

	private void initButton() {
		pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Picks the purchase screen by package folder; in one case the choice also depends
				// on whether the remote config is fresh. Every branch waits for a result with
				// proRequestCode and plays the same transition.
				if(AppUtils.packageFolder.equals("FoTo")) {
					if (AppUtils.isRemoteConfigFresh())
					{
						Intent intent = new Intent(SettingActivity.this, BuyProHolidayActivity.class);
						startActivityForResult(intent, AppUtils.proRequestCode);
						overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
					} else {
						startProActivity("mobi.alriro.fotocollage.BuyProActivity");
						overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
					}
				}
				 else if(AppUtils.packageFolder.equals("CollageMaker")) {
						startProActivity("xyz.youworkshop.collagemaker.SubActivity");
						overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
					}else if(AppUtils.packageFolder.equals("InSquare")) {
					startProActivity("mobi.alriro.quicksquarenew.SubActivity2");
					overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
				}else{
					startProActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
					overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
				}
				// The click is logged whichever screen was opened.
				EventTracker.logEvent(EventTracker.Type.Event_Click.toString(), EventTracker.Type.Setting.toString(), "Pro");
			}
		});
		
		findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				starthomepage();
			}
		});
	}

	/**
	 * Loads the activity class by name through reflection; if the class isn't in this build, the
	 * exception is printed and nothing opens.
	 */
	private void startProActivity(String className){
		try {
			Class subActivityCls= Class.forName(className);
			Intent intent = new Intent(SettingActivity.this, subActivityCls);
			startActivityForResult(intent, AppUtils.proRequestCode);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The rate dialog's feedback callback reuses the same email flow as the feedback popup.
	 */
	private void toRate() {
		RateListener listener = new RateListener() {
			@Override
			public void startFeedback() {
				toMailFeedback(SettingActivity.this);
			}
		};
		RateDialog.Style style = RateDialog.Style.Like;
		RateDialog ratedialogshow = new RateDialog(SettingActivity.this, style, listener);
		ratedialogshow.show();
	}

	/**
	 * Builds an ACTION_SEND email with the recipient, a subject carrying the version name, the
	 * popup's text and a crash log file attached. Any failure, such as a missing mail app, an
	 * unset editText or a FileProvider authority mismatch, is caught and printed.
	 */
	public static void toMailFeedback(Activity activity) {

		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			String[] mailToList;
			if (FotoCollageApplication.getTag().equals("YouCollage")) {
				mailToList = new String[]{"feedback@mail.example"};

			} else {
				mailToList = new String[]{"feedback@mail.example"};
			}

			String[] mailCcList = new String[]{};
			intent.putExtra(Intent.EXTRA_EMAIL, mailToList);
			intent.putExtra(Intent.EXTRA_CC, mailCcList);
			if (FotoCollageApplication.getTag().equals("CollageMaker")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
			} else if (FotoCollageApplication.getTag().equals("FoTo")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
			} else if (FotoCollageApplication.getTag().equals("InSquare")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
			} else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
			} else if (FotoCollageApplication.getTag().equals("YouCollage")) {
				intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
			}

			// Reads the static editText, so initFeedBackPop must have run in some instance first;
			// otherwise the exception lands in the catch below.
			if (!TextUtils.isEmpty(editText.getText())) {
				intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, "");
			}
			// The attachment path is fixed; getUriForFile needs it to fall under a path the
			// provider declares, or it throws and the email isn't sent.
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/.log/crash.log");

			//使用 FileProvider 读取,注意这里对应AndroidManifest.xml里的authorities
			Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// The chooser's return value is not used, so the ACTION_SEND intent itself is what
			// gets started.
			Intent.createChooser(intent, "Choose Email Client");
			activity.startActivity(intent);

			// Only reached if startActivity succeeded, so the popup stays open when sending fails.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addQualityLayout() {
		Intent intent=new Intent(this,SizeActivity.class);
		startActivity(intent);
	}

	/**
	 * This screen is finished after the language screen opens, so returning from it doesn't land
	 * on a settings screen showing the old language.
	 */
	private void addlanguageLayout() {
		Intent intent=new Intent(this,LanguageActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Refreshes the billing state first, and then starts Google sign-in only if the billing client
	 * is ready; the result comes back to onActivityResult with Getgoogleinfo.
	 */
	private void restore(){
		bygoogle();
		if(BillingHelper.isReady()){
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			startActivityForResult(signInIntent, Getgoogleinfo);
		}
	}


	/**
	 * Restarts this screen with a fade so that every view is rebuilt.
	 */
	private void refresh() {
		finish();
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}



	/**
	 * The null check makes repeated calls, such as a second back press, do nothing; clearing the
	 * field lets onKeyDown fall through to navigation next time.
	 */
	private void removeQualityLayout() {
		if (qualityLayout == null) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
		bottom.clearAnimation();
		bottom.setAnimation(animation);
		bottom.removeView(qualityLayout);
		qualityLayout = null;
	}

	/**
	 * First tries to open the URL in the given app. If that app can't handle it, the URL is
	 * retried with any handler, and a toast is shown if nothing can open it.
	 */
	private void toFacebookOrInstagram(String url, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// With a package set, startActivity throws when that app isn't installed, which leads
			// to the fallback below.
			intent.setPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (Exception e2) {
				e2.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						String toastStr = getString(R.string.errortoast);
						Toast.makeText(SettingActivity.this, toastStr, Toast.LENGTH_SHORT).show();
					}
				});

			}
		}
	}


	/**
	 * Back first closes the quality layout if one is attached, and otherwise goes to the home
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (qualityLayout != null) {
				removeQualityLayout();
			} else {
				starthomepage();
			}
			// The superclass isn't called for back, so the default back handling is skipped and
			// starthomepage finishes the activity instead.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private BillingHelper googleBillingUtil = null;

	/**
	 * Adds nothing, so every billing callback keeps the default behaviour of BillingListener.
	 */
	private final class OnMyGoogleBillingListener extends BillingListener {
	}

	/**
	 * Registers with the shared BillingHelper and builds it. When the client is ready, the
	 * paid-tier flag is set from the current subscription state, the purchase records are saved
	 * and the ad-free flag is recorded. Nothing is updated until the helper reports ready.
	 */
	private void bygoogle() {
		googleBillingUtil = BillingHelper.getInstance()
				.addListener(this, new OnMyGoogleBillingListener()).build(this);
		if(BillingHelper.isReady()){
			Logger.log("检查购买情况");
			// These purchases feed both the saved records and the ad-free check below.
			List<Purchase> purchases = googleBillingUtil.queryPurchases(this);
			boolean subscribed=googleBillingUtil.isSubscribed(this);
			AdChecker.setPro(subscribed, this);
			PurchaseRecords.save(purchases, FotoCollageApplication.appContext);
			// The ad-free flag is only ever set to true here; no branch clears it.
			if (NoAdsProducts.hasNoAdsPurchase(purchases)) {
				PurchaseStore.putBoolean(getBaseContext(), PurchaseStore.Key.ISBUY_AD, true);
				AppUtils.isBuyAd=true;
			}
		}

	}

	/**
	 * Shows the toast 1000 ms later; the try keeps a failure, such as a closing activity, from
	 * crashing the app.
	 */
	private void dotoast(final int toast){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Toast.makeText(SettingActivity.this, toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		},1000);

	}

	GoogleSignInClient mGoogleSignInClient;
	/**
	 * Request code that onActivityResult uses to recognise the sign-in result.
	 */
	public static final int Getgoogleinfo = 3;
	/**
	 * Builds a comma-terminated list of "sku  token" pairs. For two purchases A/t1 and B/t2 the
	 * result is "A  t1,B  t2,". A null or empty list leaves queryPurchases unchanged.
	 */
	private void checklist(List<Purchase> purchases) {
		if (purchases == null) {
			return;
		}
		if (purchases.size() == 0) {
			return;
		}
		StringBuilder produce = new StringBuilder();
		for (Purchase purchase : purchases) {
			produce.append(purchase.getSku() + "  " + purchase.getPurchaseToken() + ",");
		}
		queryPurchases=produce.toString();
	}
	/**
	 * Only the sign-in request code is handled; other request codes, such as the purchase
	 * screen's, get no action here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
		if (requestCode == Getgoogleinfo) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}

	}
	/**
	 * A successful sign-in sends the account's id, email and display name; an ApiException still
	 * sends a report, with the literal text "null" in each field.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			String id=account.getId();
			String email=account.getEmail();
			String DisplayName=account.getDisplayName();
			sendinfo(id,email,DisplayName);


		} catch (ApiException e) {
			Logger.log("signInResult:failed code=" + e.getStatusCode());
			sendinfo("null","null","null");
		}
	}

	// Encodes a query parameter value; null becomes "null".
	private static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// This fallback can't be reached for UTF-8, since every Java platform must support it;
			// it exists only because the checked exception must be caught.
			return String.valueOf(value);
		}
	}

	/**
	 * Builds a GET URL with URL-encoded account, purchase and device fields, and then sends it on
	 * a new thread, because Android forbids network calls on the main thread.
	 */
	private void sendinfo(String id,String email,String DisplayName){

		final String myid=id;

		// The Firebase instance id is sent as the UUID parameter.
		String idtag= FirebaseInstanceId.getInstance().getId();
		StringBuilder sbllist=new StringBuilder();
		final String mymail=email;
		final String myDisplayayName=DisplayName;
		final String mylist=queryPurchases;
		sbllist.append("http://purchase.example/app/PurchaseInfo");
		sbllist.append("?ID="+encode(myid));
		sbllist.append("&EMAIL="+encode(mymail));
		sbllist.append("&DisplayName="+encode(myDisplayayName));
		sbllist.append("&Productlist="+encode(mylist));

		sbllist.append("&IsADShow=");
		// IsADShow is -1 when AppUtils.isBuyAd is false and 1 when it is true, as set by bygoogle.
		if(!AppUtils.isBuyAd ){
			sbllist.append(-1);
		}else {
			sbllist.append(1);
		}
		sbllist.append("&HasConnect="+HasConnect);
		sbllist.append("&UUID="+encode(idtag));
		final String myurl=sbllist.toString();
		Logger.log(myurl);
		// Safe to clear, because myurl already holds its own string copy.
		sbllist.setLength(0);
		// Nothing is returned to the UI; the response is read only to be logged, and any error is
		// printed.
		new Thread( new Runnable() {
			@Override
			public void run() {
				HttpURLConnection httpURLConnection=null;
				try {
					httpURLConnection = (HttpURLConnection) new URL(myurl).openConnection();
					httpURLConnection.setRequestMethod("GET");
					// The 5000 ms connect and read timeouts bound how long the background thread
					// can block.
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setReadTimeout(5000);
					InputStream inputStream = httpURLConnection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuilder response = new StringBuilder();
					String line = reader.readLine();
					while ((line) != null) {
						response.append(line);
						line = reader.readLine();
					}

					Logger.log(response.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
				}

			}
		}).start();

	}

	/**
	 * Requests email and id so that handleSignInResult can read them from the account; the client
	 * must exist before restore starts its sign-in intent.
	 */
	private void initgoogle() {
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestId()
				.build();

		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
	}

	/**
	 * Opens the home activity by class name for each known app tag. An unknown tag opens nothing,
	 * but the screen still finishes.
	 */
	private void starthomepage(){
		if (FotoCollageApplication.getTag().equals("CollageMaker")) {
			AppUtils.startActivityByName(this,"xyz.youworkshop.collagemaker.CollageHomeActivity");
		}else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
			AppUtils.startActivityByName(this,"piccollage.collagemaker.photoeditor.activity.EditHomeActivity");
		}else if (FotoCollageApplication.getTag().equals("FoTo")) {
			AppUtils.startActivityByName(this,"mobi.alriro.fotocollage.HomeActivity");
		}else if (FotoCollageApplication.getTag().equals("InSquare")) {
			AppUtils.startActivityByName(this,"mobi.alriro.quicksquarenew.InsquareActivity");
		}

		finish();
	}
	/**
	 * 绑定意见反馈的弹框
	 */

	private void initFeedBackPop(){
		// popupWindow is static, so it is built only once until onDestroy clears it; a later
		// instance then builds a new one bound to itself.
		if( popupWindow==null){
			//设置contentView;
			contentView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null);
			root_ll=contentView.findViewById(R.id.root_ll);
			// The popup fills the whole screen, and the window behind it is dimmed by
			// backgroundAlpha.
			popupWindow = new PopupWindow(contentView);

			not_now_tv=(TextView)contentView.findViewById(R.id.not_now_tv);
			not_now_tv.setTypeface(FotoCollageApplication.defaultTypeface);
			submit_tv=(TextView)contentView.findViewById(R.id.submit_tv);
			submit_tv.setTypeface(FotoCollageApplication.defaultTypeface);
			submit_tv.getPaint().setFakeBoldText(true);
			not_now_tv.getPaint().setFakeBoldText(true);
			editText=(EditText)contentView.findViewById(R.id.feedback_edit);
			editText.setTypeface(FotoCollageApplication.defaultTypeface);
			editText.setHintTextColor(getResources().getColor(R.color.hint_show));
			editText.setTextColor(getResources().getColor(R.color.hint_hide));

			//设置宽高
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


			//设置以下才能响应外部及BACK事件
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			//点击外部不消失
			popupWindow.setOutsideTouchable(false);

			//设置可以获取焦点
			popupWindow.setFocusable(true);
			// Focus is needed so that the EditText can take keyboard input and the popup receives
			// BACK.
			popupWindow.setTouchable(true);

			not_now_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});

			submit_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toMailFeedback(SettingActivity.this);
				}
			});

			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Submit is enabled only while the text is non-empty, so toMailFeedback isn't
					// started from the popup with an empty message.
					if(TextUtils.isEmpty(editText.getText())){
						submit_tv.setTextColor(getResources().getColor(R.color.submit));
						submit_tv.setEnabled(false);
					}else{
						submit_tv.setTextColor(getResources().getColor(R.color.not_now));
						submit_tv.setEnabled(true);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			//恢复透明度
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the 0.5 dimming set by feedBackPop and clears the draft, so the next
					// opening starts empty.
					backgroundAlpha(1f);
					editText.setText("");
				}
			});

		}



	}

	/**
	 * Dims the activity window to half opacity and shows the popup centred; a failure to show it
	 * is caught and printed.
	 */
	private void feedBackPop(){
		try {
			backgroundAlpha(0.5f);
			popupWindow.showAtLocation(contentView,Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's whole window: 1f is fully opaque and 0.5f is half
        // transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static popup lets the next instance rebuild it against its own views.
		if (popupWindow != null) {
			popupWindow = null;
		}
		// Setting mHandler to null also ends the self-reposting loop from showPro on its next
		// tick.
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
			mHandler = null;
		}
	}
}
