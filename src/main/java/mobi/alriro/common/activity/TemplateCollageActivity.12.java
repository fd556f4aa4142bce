package mobi.alriro.common.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.ad_keys.AdUnitKeys;
import midatix.github.com.base_libs.adjustbar.AdjustItemAdapter;
import midatix.github.com.base_libs.adjustbar.ColorAdjustView;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import midatix.github.com.base_libs.display.DimensionUtils;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.diy_sticker.NewCutoutActivity;

import com.bumptech.glide.Glide;
import com.example.loadad.InterstitialAdLoader;
import com.example.module_adview_google.cache.AdCache;
import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.FeatureToggles;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.StickerItem;
import mobi.alriro.module_gpuimage.view.FilterBarView;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.utils.FontUtils;
import mobi.alriro.textsticker.newText.view.StickerTextView;
import org.greenrobot.eventbus.Subscribe;

public class TemplateCollageActivity extends PermissionBaseActivity implements
    FragmentManager.OnBackStackChangedListener, BannerUpdateListener, OnItemClickListener, StickerEditCallback {

  CollageOperationView collageOperationView;
  private ArrayList<Uri> uriList;
  private PopupWindow mCropPop;//底部弹出的栏

  private RelativeLayout bottommenu;

  public ColorAdjustView adjustbar;

  private BottomBarView bottomBarView;

  public NewCutoutActivity.DIY DiyType = null;

  private boolean mPopIsShow;
  boolean mirror = false, flip = false;
  private String localvalue;
  private int templateNumber;

  public Bitmap mBitmap;

  private Boolean addStascker = false;

  private View adParent;
  private RelativeLayout adView;

  private boolean isEdited = false;
  private boolean isdiy = false;
  private boolean isonepic = false;
  private boolean isInSquareCamera = false;


  //Sticker begin
  private void openSticker(){
    Intent intent = new Intent(this, StickerActivity.class);
    startActivity(intent);
    addStascker = true;
  }
  //Sticker end

  protected void dialogCancel(){
    if(!isEdited){
      startchoosepic(true);
      return;
    }
    final ConfirmDialog exitDialog = new ConfirmDialog(TemplateCollageActivity.this);
    exitDialog.show();
    exitDialog.setOkButton(R.string.dialog_ok,new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mBitmap = null;
        Tem_BrushActivity.brushPathList = null;
        Tem_BrushActivity.oldSticker = null;

        setResult(Activity.RESULT_CANCELED);
        startchoosepic(true);
        exitDialog.dismiss();

        if(!AppUtils.adsDisabled&&!AdChecker.isAdRemoved(AppUtils.appContext)){
          if(AppUtils.useFacebookAd){
            if(InterstitialAdLoader.backInterstitial!=null){
              InterstitialAdLoader.backInterstitial.showAd(AdCache.editBackAd);
            }

          }
          else{
            if(AdCache.editBackAd!=null){
              AdCache.editBackAd.show();
            }

          }
        }

      }
    });
    exitDialog.setCancelButton(R.string.dialog_cancel,new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitDialog.dismiss();
      }
    });
  }


  /**
   * 存储模板的选择，key为照片数量，value为模板的序号
   */
  private void setlocalvalue() {
    //所有的模板都记住最后选择的
    if (isdiy || isonepic) {
      return;
    }
    SharedPreferences sp = getSharedPreferences(localvalue, Activity.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(String.valueOf(uriList.size()), templateNumber);
    editor.commit();
  }
  private int getlocalvalue() {
    SharedPreferences sharedPreferences = getSharedPreferences(localvalue, Activity.MODE_PRIVATE);
    String key = uriList==null?"0":String.valueOf(uriList.size());
    return sharedPreferences.getInt(key, -1);
  }
  private int getdefultnum() {
    if (uriList == null) {
      return 0;
    }
    switch (uriList.size()) {
      case 2:
        return 26;
      case 3:
        return 23;
      case 4:
        return 21;
      case 6:
      case 17:
        return 7;
      case 7:
      case 19:
        return 4;
      case 8:
      case 11:
        return 6;
      case 9:
        return 3;
      case 12:
      case 18:
        return 1;
      default:
        return 0;
    }
  }
  @Override
  public void onBackStackChanged() {

  }
  public void setTextFont(TextView v){
    FontUtils.applyFont(v);
  }

  /**
   * 回到选图界面
   */
  private void startchoosepic(boolean saveWhenReturnGallery) {
    if (isInSquareCamera) {
      //来自InSquare相机界面
      Intent intent = new Intent();
      intent.setAction("insquare_index")
          .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      finish();
    } else {
      if (saveWhenReturnGallery) {
        setlocalvalue();
      }
      AppUtils.getShareHolder().logEvent("[Edit] Exit GalleryActivity");
      Intent intent = new Intent(this, GalleryActivity.class);
      intent.putExtra("start_activity_key", 102);
      if (isdiy) {
        intent.putExtra("max_select_pic_key", FotoCollageApplication.fontSizeMedium - 1);
        intent.putExtra(FotoCollageApplication.isDiyKey, true);
      } else if (isonepic) {
        if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
          intent.putExtra("max_select_pic_key", 20);
        } else {
          intent.putExtra("max_select_pic_key", 1);
          intent.putExtra(FotoCollageApplication.isOnepicKey, true);
        }
      } else {
        intent.putExtra("max_select_pic_key", 20);
      }
      intent.putExtra(FotoCollageApplication.homeStartKey, false);
      startActivity(intent);

      finish();
    }
  }

  /**
   * 发送反馈邮件，附带崩溃日志
   */
  public void toFeedback(Activity mainActivity) {
    try {
      Intent email = new Intent(Intent.ACTION_SEND);
      email.setType("application/octet-stream");
      String emailStr = "";
      if (FotoCollageApplication.getTag().equals("YouCollage")) {
        emailStr = "";
      } else {
        emailStr = "";
      }
      String[] emailReciver = new String[]{emailStr};
      String[] emailCCer = new String[]{};
      email.putExtra(Intent.EXTRA_EMAIL, emailReciver);
      email.putExtra(Intent.EXTRA_CC, emailCCer);
      if (FotoCollageApplication.getTag().equals("CollageMaker")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("InSquare")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      } else if (FotoCollageApplication.getTag().equals("YouCollage")) {
        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
      }

      email.putExtra(Intent.EXTRA_TEXT, "");
      File file = new File(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/log/crash.log");

      Uri contentUri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName(), file);
      email.putExtra(Intent.EXTRA_STREAM, contentUri);
      Intent.createChooser(email, "Choose Email Client");
      //下面的1033为startActivityForResult传递的个"请求码"
      startActivityForResult(email, 1033);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void showClopDialog() {
    mPopIsShow = true;
    View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    if (mCropPop == null) {
      int bottomH = 60;
      int screenwidth = getResources().getDisplayMetrics().widthPixels;
      mCropPop = new PopupWindow(screenwidth, (int) (bottomH * AppUtils.density));
      View bottomLayout = View.inflate(this, R.layout.crop_pop_layout, null);
      ImageView cropBtn = (ImageView) bottomLayout.findViewById(R.id.pop_crop);
      ImageView cshapeBtn = (ImageView) bottomLayout.findViewById(R.id.pop_shape_crop);
      ImageView mirrorBtn = (ImageView) bottomLayout.findViewById(R.id.pop_mirror);
      ImageView flipBtn = (ImageView) bottomLayout.findViewById(R.id.pop_flip);
      mCropPop.setContentView(bottomLayout);
      mCropPop.setOutsideTouchable(false);
      mCropPop.setFocusable(false);
      mCropPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
      mCropPop.setAnimationStyle(R.style.bottom_popwin_anim_style);
      mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight()+getNavigationBarHeight());
      cropBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          setFirebase("Crop Crop");
          hideCropPop();
          croppic(false);
        }
      });
      cshapeBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 统计
          setFirebase("Crop Shape");
          hideCropPop();
          croppic(true);
          DiyType = NewCutoutActivity.DIY.ONEPIC;
        }
      });
      mirrorBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 统计
          setFirebase("Mirror");
          mirror = !mirror;
          selectstickerchange(true);
        }
      });
      flipBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 统计
          setFirebase("Flip");
          flip = !flip;
          selectstickerchange(false);
        }
      });
    } else {
      mCropPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottommenu.getHeight()+getNavigationBarHeight());
      Logger.log(""+(bottommenu.getHeight()+getNavigationBarHeight()));
    }
    bottomBarView.showAltIcons();
  }

  private void hideCropPop() {
    mPopIsShow = false;
    if (mCropPop != null) {
      mCropPop.dismiss();
      bottomBarView.hideAltIcons();
    }
  }

  private int getNavigationBarHeight() {
    return DimensionUtils.getNavigationBarHeight(this);
  }

  protected float range(int p, float start, float end){
    return (end-start)*p / 100.0f+start;
  }

  public class AdjustClickListner implements AdjustItemAdapter.OnItemClickListener {
    @Override
    public void onClick(int position, FilterItem bean) {
      AdjustClick(position, bean);
    }
  }

  @Subscribe
  public void onEventMainThread(Map<String, Object> map) {
    String type = (String) map.get("type");
    if (type == null) {
      return;
    } else if (type.equals("AddStickerFinish")) {
      boolean isadd = (Boolean) map.get("value");
      if (isadd) changeselbit(true);
    } else if (type.equals("refresh_text_bit")) {
      StickerTextView stv = (StickerTextView) map.get("text_sticker_view");
      // 需要把之前的移除
      List<StickerRenderable> stickerRenderables = collageOperationView.getSurfaceView().getStickers();
      for (int i = stickerRenderables.size() - 1; i >= 0; i--) {
        StickerRenderable sr = stickerRenderables.get(i);
        StickerItem si = (StickerItem) sr.getSticker();
        if (stv == si.selectedFlag) {
          stickerRenderables.remove(i);
          Logger.log("" + i);
        }
      }
      boolean isEmpty = TextUtils.isEmpty(stv.getText());
      if (!isEmpty) {
        Bitmap textbit = stv.snapshot();
        RectF rt = stv.getRect();
        collageOperationView.addSticker(textbit, rt.centerX(), rt.centerY(), false, 1, "text_sticker", stv);
      }
    }
  }

  private String getStickerType(int position) {
    switch (position) {
      case 0:
        return "History";
      case 1:
        return "";
      case 2:
        return "Popular";
      case 3:
        return "Girl";
      case 4:
        return "Muscle";
      case 5:
        return "Golden";
      case 6:
        return "Queen";
      case 7:
        return "Text";
      case 8:
        return "Writing";
      case 9:
        return "GiddyLizer";
      case 10:
        return "Cute";
      case 11:
        return "Fresh";
      case 12:
        return "Deer";
      case 13:
        return "sticky";
      case 14:
        return "Cartoon";
      case 15:
        return "";
      default:
        return null;
    }

  }

  private void doAnimation(ImageView imageView){
    if(AppUtils.showProAnimation){
      AppUtils.loadImageRetry(imageView,imageView,R.drawable.pro_animation);
    }else {
      Glide.with(AppUtils.appContext)
              .load(Integer.valueOf(R.drawable.crown_1))
              .into(imageView);
    }
  }

  private class OnFilterAllListener implements FilterBarView.FilterChangeListener {

    public void onFilterBarDisappear() {
    }
    @Override
    public void resourceFilterChanged(BaseImageRes filterRes, String value, int groupPosition, int position) {
      doFilter(filterRes, position);
    }
  }

  public void updateAdjust() {
    if (collageOperationView == null) {
      return;
    }
    FeatureToggles bean = getSaveClickBean();
    bean.setBorder(true);
    if (collageOperationView.getPuzzle().getLayoutConfig().hasNoPadding()) {
      collageOperationView.setAllpadding2(-1f);
      collageOperationView.setMargin(collageOperationView.getMarginLayout());
    } else {
      collageOperationView.setAllpadding2(collageOperationView.getPaddingLayout());
      collageOperationView.setMargin(collageOperationView.getMarginLayout());
    }
    if (collageOperationView.getLayoutRound() != 0) {
      if (collageOperationView.getPuzzle().getLayoutConfig().hasNoRound()) {
        collageOperationView.setLayoutRound(0.0009f);
      } else {
        collageOperationView.setLayoutRound(collageOperationView.getLayoutRound());
      }
    }
  }


  private void initEditBackToGalleryAd() {
    String bannerKey = FotoCollageApplication.getTag().equals("CollageMaker") ? "" : AdUnitKeys.getInstance().getKey("Appkey");
    if (FotoCollageApplication.getTag().equals("CollageMaker")) {
      if (isonepic || isdiy) {
      }
    } else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
    } else if (FotoCollageApplication.getTag().equals("InSquare")) {
      if (isonepic) {
      }
    } else {
      if (isonepic) {
        if (AppUtils.useAltAdKey) {
        }
      } else if (isdiy) {
        if (AppUtils.useAltAdKey) {
        }
      } else if (AppUtils.useAltAdKey) {
      }
    }
    com.example.module_adview_google.activity.AdCacheLoader.loadBackAd(TemplateCollageActivity.this, bannerKey, "");
  }

  private void initFacebookInterstitialBack() {
    if(InterstitialAdLoader.backInterstitial==null){
      InterstitialAdLoader.backInterstitial = new InterstitialAdLoader();
    }
    if (isonepic) {
        InterstitialAdLoader.backInterstitial.loadAd("");
    }  else if (isdiy) {
      InterstitialAdLoader.backInterstitial.loadAd("");
    } else {
      InterstitialAdLoader.backInterstitial.loadAd("");
    }
  }

  private void initFacebookInterstitialSave(){
    if(InterstitialAdLoader.saveInterstitial==null){
      InterstitialAdLoader.saveInterstitial = new InterstitialAdLoader();
      InterstitialAdLoader.saveInterstitial.loadAd("");
    }
  }


  /**
   * 底部显示Ad
   */
  private void addView(View v) {
    if (v != null) {
      adParent.setVisibility(View.VISIBLE);
      adView.setVisibility(View.VISIBLE);
      adView.removeAllViews();
      adView.addView(v);
    }
  }
  private void hideAd() {
    adParent.setVisibility(View.GONE);
    adView.setVisibility(View.GONE);
  }
  public String getKey(int type) {
    switch (type) {
      case 0:
        return isdiy ?  AdUnitKeys.getInstance().getKey("nativebanner_edit_diy") : isonepic ?  AdUnitKeys.getInstance().getKey("nativebanner_edit_onepic") :  AdUnitKeys.getInstance().getKey("nativebanner_edit");
      case 1:
        return isdiy ?  AdUnitKeys.getInstance().getKey("editBannerkey_diy") : isonepic ?  AdUnitKeys.getInstance().getKey("editBannerKey_onepic") :  AdUnitKeys.getInstance().getKey("editBannerkey");
      default:
        return  AdUnitKeys.getInstance().getKey("editBannerkey");
    }
  }


  private void initSaveAd() {
    //save fullad的初始化
    String saveFullKey = FotoCollageApplication.getTag().equals("CollageMaker") ? "" : (FotoCollageApplication.getTag().equals("") ? "" : AdUnitKeys.getInstance().getKey("Appkey"));
    String saveFullKeyTest = FotoCollageApplication.getTag().equals("CollageMaker") ? "" : (FotoCollageApplication.getTag().equals("") ? (AppUtils.useAltAdKey ? "" : "") : AdUnitKeys.getInstance().getKey("saveFullkeyTest"));
    com.example.module_adview_google.activity.AdCacheLoader.loadSaveAd(TemplateCollageActivity.this, saveFullKey, saveFullKeyTest);
  }

  public void onItemLongClick(View v, int position) {
  }
  public void BuyDoen() {
  }
}
