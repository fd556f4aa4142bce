/*
 * Shows one sticker or brush pack, set through setBanner, in one of five states: local or ready as
 * a selectable grid, locked behind the pro purchase, gated by a rewarded ad, or waiting for
 * download. Each onStart runs refreshView, which picks the first matching state and shows its
 * overlay or builds the grid adapter. The download and reward paths meet in onDownloadFinished,
 * which registers the pack with the host, asks the host to refresh and rebuilds the grid. Selected
 * stickers go into static collections on StickerActivity, capped at 20, and the host is told
 * through StickerClickListener. Taps on the action views pass through a shared 500 ms debounce.
 */
package mobi.alriro.newsticker.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.BannerLayoutActivity;
import midatix.github.com.base_libs.activity.StickerBannerList;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.download.DownloadListener;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import com.example.module_sub.BuyProHolidayActivity;

import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.activity.BrushStickerActivity;
import mobi.alriro.newsticker.activity.RewardedActivity;
import mobi.alriro.newsticker.activity.StickerActivity;
import mobi.alriro.newsticker.activity.StickerForNewFragment;
import mobi.alriro.newsticker.activity.adapter.Sticker2Adapter;

import java.util.regex.Pattern;

public class StickerFragment extends Fragment {
    private Context context;
    private StickerClickListener clickListener;
    /**
     * Static, so the width read once in initViews is shared by every instance; -1 means it has not
     * been read yet.
     */
    public static int screenWidth = -1;
    private View rootView;
    private NewBannerBean banner;
    private RecyclerView recyclerView;
    private Sticker2Adapter adapter;
    private ImageView stickerImage;
    private TextView titleText, numberText, sizeText;
    private View loadLayout, progressLayout, noNetworkLayout, stickerLayout;
    private ImageView loadingView;
    /**
     * Local background decoded on the first successful Glide load in loadBackground and reused
     * after that; onStop and onDestroyView drop it so the next load decodes it again.
     */
    private Bitmap stickerBitmap;
    private View stickerDetails;
    /**
     * Pack index handed to the adapter when a sticker is selected; -1 is passed on as 0.
     */
    private int position;
    private StickerActivity.StickerType type;
    private StickerDownloadListener downloadListener;
    private StickerUpdateListener updateListener;
    public boolean loadOnStart = true;
    /**
     * True from startDownload until onDownloaded or onDownloadError; handleRewardResult checks it
     * so a second download is not started while one runs.
     */
    private boolean downloading = false;
    private View itemPro, itemFree, btnPro, itemDown;
    /**
     * Upper-cased in setBanner; clearAdFlag uses it as both the preferences file name and the key,
     * and RewardedActivity receives it as an extra.
     */
    public String icon;
    public String adValue;
    /**
     * Set false for 500 ms after each accepted tap by checkClickDebounce.
     */
    private boolean canClick = true;//控制按钮快速点击

    public interface StickerClickListener {
        void OnClick();
    }

    public interface StickerDownloadListener {

    }

    public interface StickerUpdateListener {
        void updateRcyView();
    }


    /**
     * The framework uses this no-argument constructor when it recreates the fragment; it leaves
     * context and type null.
     */
    public StickerFragment() {
    }

    // type表示是贴纸还是笔刷类型
    public StickerFragment(Context context, StickerActivity.StickerType type) {
        Logger.log("type  = " + type);
        this.type = type;
        this.context = context;
    }

    public void setDownloadListener(StickerDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Must run before onStart, since refreshView returns early while banner is null; the icon must
     * be non-null because it is upper-cased here.
     */
    public void setBanner(NewBannerBean banner, int position) {
        this.banner = banner;
        this.position = position;
        icon = banner.getIcon().toUpperCase();
        adValue = banner.getAdValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, and the root view's layout parameters
        // are not resolved against a container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_new, null, true);
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.sticker_recycler);
        itemPro = rootView.findViewById(R.id.item_pro);
        itemFree = rootView.findViewById(R.id.item_free);
        itemDown = rootView.findViewById(R.id.item_down);
        ((TextView)rootView.findViewById(R.id.item_pro_tv)).setTypeface(AppUtils.boldTypeface);
        ((TextView)rootView.findViewById(R.id.item_free_tv)).setTypeface(AppUtils.boldTypeface);
        ((TextView)rootView.findViewById(R.id.item_down_tv)).setTypeface(AppUtils.boldTypeface);
        loadLayout = rootView.findViewById(R.id.load_layout);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        noNetworkLayout = rootView.findViewById(R.id.nonetwork_layout);
        stickerLayout = rootView.findViewById(R.id.sticker_layout);
        stickerImage = rootView.findViewById(R.id.sticker_img);
        titleText = rootView.findViewById(R.id.sticker_title);
        numberText = rootView.findViewById(R.id.sticker_number);
        sizeText = rootView.findViewById(R.id.sticker_size);
        loadingView = rootView.findViewById(R.id.loading);
        // LOADING
        if (AppUtils.useFrameAnimation){
            AppUtils.loadImageRetry(loadingView,loadingView,R.drawable.stick_loading_animations);
        }else {
            Glide.with(AppUtils.appContext).load(R.drawable.loading45).into(loadingView);
        }
        numberText.setTypeface(AppUtils.secondaryTypeface);
        sizeText.setTypeface(AppUtils.secondaryTypeface);
        stickerDetails = rootView.findViewById(R.id.sticker_details);
        btnPro = rootView.findViewById(R.id.btn_pro);
        TextView tv = rootView.findViewById(R.id.pro_name);
        tv.setTypeface(AppUtils.boldTypeface);
        // The label is chosen by AppUtils.packageFolder; any folder not listed falls to the last
        // branch.
        if (AppUtils.packageFolder.equals("CollageMaker")) {
            tv.setText("YouCollage");
        } else if (AppUtils.packageFolder.equals("PhotoEditor")) {
            tv.setText("PhotoEditor");
        } else if (AppUtils.packageFolder.equals("InSquare")) {
            tv.setText("InSquare");
        } else {
            tv.setText("FoTo");
        }
        ViewUtils.setupProButton(btnPro, getContext());
        btnPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkClickDebounce()){
                    return;
                }
                // Only the first folder, with a fresh remote config, opens BuyProHolidayActivity
                // directly; every other case opens its purchase screen by class name through
                // launchActivity, and each uses the top-to-bottom transition.
                if (AppUtils.packageFolder.equals("FoTo")) {
                    if (AppUtils.isRemoteConfigFresh()) {
                        startActivityForResult(new Intent(getContext(), BuyProHolidayActivity.class), AppUtils.proRequestCode);
                        ((Activity)getContext()).overridePendingTransition(R.anim.activity_top_to_bottom,R.anim.activity_gradient_hide);
                    } else{
                        launchActivity("mobi.alriro.fotocollage.BuyProActivity");
                        ((Activity)getContext()).overridePendingTransition(R.anim.activity_top_to_bottom,R.anim.activity_gradient_hide);
                    }
                }else if (AppUtils.packageFolder.equals("CollageMaker")) {
                    launchActivity("xyz.youworkshop.collagemaker.SubActivity");
                    ((Activity)getContext()).overridePendingTransition(R.anim.activity_top_to_bottom,R.anim.activity_gradient_hide);
                } else if (AppUtils.packageFolder.equals("InSquare")) {
                    launchActivity("mobi.alriro.quicksquarenew.SubActivity2");
                    ((Activity)getContext()).overridePendingTransition(R.anim.activity_top_to_bottom,R.anim.activity_gradient_hide);
                } else {
                    launchActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                    ((Activity)getContext()).overridePendingTransition(R.anim.activity_top_to_bottom,R.anim.activity_gradient_hide);
                }

            }
        });
        // Read only once per process, from the first fragment that inflates its views.
        if (screenWidth == -1) {
            screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Builds a new GridLayoutManager and Sticker2Adapter on each call, so calling it again after a
     * download replaces the old adapter rather than updating it.
     */
    private void setupAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), banner.getColumn(), GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new Sticker2Adapter(getContext(), banner, position, banner.getColumn(), type);
        // Stable ids must be set before setAdapter registers the RecyclerView as an observer,
        // because RecyclerView.Adapter rejects the change once observers exist.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Sticker2Adapter.onItemClickListener() {
            @Override
            public void onClick(View view, int type, int position) {
                if (adapter!=null) {
                    StickerItem mySticker = (StickerItem) adapter.getStickerAssetsManager().getRes(position);
                    // remove returns true when the name was already selected, so a second tap on
                    // the same sticker deselects it and does not count against the limit.
                    if (!StickerActivity.nameList.remove(mySticker.getName())) {//存在则去除

                        // At most 20 names: with 19 selected a tap adds the twentieth, while with
                        // 20 selected a tap on a new sticker only shows the toast and leaves the
                        // adapter as it is.
                        if (StickerActivity.nameList.size() < 20) {
                            // A fragment position of -1 is passed to the adapter as 0.
                            if (StickerFragment.this.position == -1) {
                                adapter.setSelected(0, position, view);
                            } else {
                                adapter.setSelected(StickerFragment.this.position, position, view);
                            }
                            StickerActivity.nameList.add(mySticker.getName());//选中的贴纸集合
                            // The item is stored under the same name that was added to nameList.
                            StickerActivity.resMap.put(mySticker.getName(), mySticker);
                        } else { //如果选择的贴纸超过20个则toast提示
                            Toast.makeText(getContext(), getResources().getString(R.string.sticker_dialog_choose), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (StickerFragment.this.position == -1) {
                            adapter.setSelected(0, position, view);
                        } else {
                            adapter.setSelected(StickerFragment.this.position, position, view);
                        }
                    }
                    // Tells the host after every tap, whether the sticker was added, removed or
                    // refused.
                    if (clickListener != null) {//更新贴纸选择数量
                        clickListener.OnClick();
                    }
                    try { //统计online Sticker Options
                        // Logs the second '/'-separated segment of the path, e.g. "a/b/c.png"
                        // gives "b"; a path without '/' throws ArrayIndexOutOfBoundsException,
                        // which the catch absorbs.
                        String s = mySticker.getPath();
                        String[] split = s.split("/");
                        Answers.getInstance().logCustom(new CustomEvent("Click Options")
                                .putCustomAttribute("Select StickerName", split[1]));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }//end if
            }
        });
    }

    /**
     * Resolves the activity by reflection; if the class is not in the app, the exception is
     * printed and nothing opens. The request code sends the result back to this fragment.
     */
    private void launchActivity(String className) {
        try {
            Class aClass = Class.forName(className);
            startActivityForResult(new Intent(getContext(), aClass),AppUtils.proRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    //订阅成功后让 pro图标隐藏
    public void onSubscribeSuccess() {
        Logger.log("订阅成功的回调");
        // INVISIBLE hides the button but keeps its space in the layout.
        btnPro.setVisibility(View.INVISIBLE);
    }

    public void clearAdFlag() {
        //SP中取出键值对，改为false之后提交
        Logger.log("sp_adKey " + icon);
        // The preferences file and the key are both the upper-cased icon; commit writes
        // synchronously, so the flag is stored before handleRewardResult runs.
        SharedPreferences ads = getContext().getSharedPreferences(icon, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = ads.edit();
        edit.putBoolean(icon, false);
        edit.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forces the Glide callback in loadBackground to decode the bitmap again on the next
        // start.
        stickerBitmap = null;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The state is recomputed on every start, so coming back from a purchase, reward or
        // details screen shows whatever changed.
        refreshView();
    }

    private void refreshView() {
        if (banner == null) {
            return;
        }
        // Every overlay is reset first, so only the views of the chosen branch end up visible.
        recyclerView.setVisibility(View.INVISIBLE);
        btnPro.setVisibility(View.VISIBLE);
        itemDown.setVisibility(View.GONE);
        itemFree.setVisibility(View.GONE);
        itemPro.setVisibility(View.GONE);
        //设置状态:名称，数量，大小
        titleText.setText(banner.getItemName());
        numberText.setText(banner.getNumber() + " " + getString(R.string.title));
        sizeText.setText(banner.getSize());
        // The details area and the image open the same BannerLayoutActivity screen, passing the
        // banner and isFinish set to true.
        stickerDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkClickDebounce()){
                    return;
                }
                Intent intent = new Intent(getActivity(), BannerLayoutActivity.class);
                intent.putExtra("list", banner);
                intent.putExtra("isFinish", true);
                startActivityForResult(intent,AppUtils.proRequestCode);
            }
        });
        stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkClickDebounce()){
                    return;
                }
                Intent intent = new Intent(getActivity(), BannerLayoutActivity.class);
                intent.putExtra("list", banner);
                intent.putExtra("isFinish", true);
                startActivityForResult(intent,AppUtils.proRequestCode);
            }
        });

        // Branch order sets precedence: a local pack always shows its grid, then come the pro
        // lock, the ad gate and a missing file, and only a pack that passes all of these reaches
        // the last branch; a pack that is both pro-locked and ad-gated shows the pro item.
        if (banner.isLocal()) {//本地文件加载
            recyclerView.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            setupAdapter();
            BitmapLoader.releaseImage(stickerImage);
        } else if (StickerManager.isProLocked(banner)) {
            loadBackground(banner.getLayoutStickerBgSave());
            itemPro.setVisibility(View.VISIBLE);
            btnPro.setVisibility(View.INVISIBLE);
            itemPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkClickDebounce()){
                        return;
                    }
                    // Same routing as the pro button, but the first folder sets no transition and
                    // the others fade.
                    if (AppUtils.packageFolder.equals("FoTo")) {
                        if (AppUtils.isRemoteConfigFresh()) {
                            startActivityForResult(new Intent(getContext(), BuyProHolidayActivity.class), AppUtils.proRequestCode);
                        } else {
                            launchActivity("mobi.alriro.fotocollage.BuyProActivity");
                        }
                    } else if (AppUtils.packageFolder.equals("CollageMaker")) {
                        launchActivity("xyz.youworkshop.collagemaker.SubActivity");
                        ((Activity)getContext()).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    } else if (AppUtils.packageFolder.equals("InSquare")) {
                        launchActivity("mobi.alriro.quicksquarenew.SubActivity2");
                        ((Activity)getContext()).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    } else {
                        launchActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                        ((Activity)getContext()).overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }

                }
            });

        } else if (StickerManager.shouldShowAd(banner)) {//看广告
            loadBackground(banner.getLayoutStickerBgSave());
            itemFree.setVisibility(View.VISIBLE);
            itemFree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download starts as the rewarded screen opens, so the files may be
                    // present before onRewardFinished runs; handleRewardResult then skips a second
                    // download while one is running.
                    if (ResourceDownloader.useAliyunBackend || ResourceDownloader.useGoogleBackend){
                        startDownload();
                        Intent intent = new Intent(getContext(), RewardedActivity.class);
                        // Sticker packs use the stickerkey and stickervalue extras; any other type
                        // uses the brush_-prefixed ones.
                        if (StickerActivity.StickerType.Sticker == type){
                            intent.putExtra("stickerkey", icon);
                            intent.putExtra("stickervalue", adValue);
                        }else {        //区分类型
                            intent.putExtra("brush_stickerkey", icon);
                            intent.putExtra("brush_stickervalue", adValue);
                        }
                        startActivity(intent);
                    }else {
                        Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else if (StickerManager.isFileMissing(banner)) {
            loadBackground(banner.getLayoutStickerBgSave());
            recyclerView.setVisibility(View.GONE);
            itemDown.setVisibility(View.VISIBLE);
            btnPro.setVisibility(View.INVISIBLE);
            itemDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards a tap arriving after the views are gone; otherwise the download
                    // overlay is shown and the download starts.
                    if (stickerLayout == null) {
                        return;
                    }
                    stickerLayout.setVisibility(View.VISIBLE);
                    noNetworkLayout.setVisibility(View.GONE);
                    startDownload();
                }
            });
        } else {//正常显示
            recyclerView.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
            stickerLayout.setVisibility(View.GONE);
            setupAdapter();
            BitmapLoader.releaseImage(stickerImage);
        }
    }

    //背景图为线上资源
    private void loadBackground(String path) {
        stickerLayout.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        try {
            stickerLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.VISIBLE);
            // Without either backend flag, the no-network view stays up and no request is made.
            if (ResourceDownloader.useGoogleBackend|| ResourceDownloader.useAliyunBackend){
                noNetworkLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }else {
                noNetworkLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                return;
            }

            // The online background URL is resolved, possibly from cache, and handed to onGetUri.
            ResourceDownloader.init(AppUtils.appContext).setUriListener(new UriCallback() {
                @Override
                public void onGetUri(String uri) {
                    Logger.log("sticker "+uri);
                    // Skips Glide when the host activity is finished; the cast expects the context
                    // given to the constructor to be an Activity.
                    if (AppUtils.isActivityDead((Activity) context)) return;
                    Glide.with(context).load(uri).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed( GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Records the failed online URL; returning false lets Glide carry on
                            // with its own error handling.
                            FailedUrlStore.getInstance().add(banner.getLayoutStickerBgOnline());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Logger.log("online "+banner.getBannerOnline());
                            Logger.log("加载成功！");
                            // The local saved background is decoded once and then reused for later
                            // callbacks.
                            if (stickerBitmap == null) {
                                stickerBitmap = decodeSampledBitmap(banner.getLayoutStickerBgSave());
                            }
                            stickerImage.setImageBitmap(stickerBitmap);
                            loadLayout.setVisibility(View.GONE);
                            stickerLayout.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            // Returning false lets Glide also hand the drawable to the target.
                            return false;
                        }
                    }).centerCrop().skipMemoryCache(false).dontAnimate().into(stickerImage);
                }
            }).resolveUriWithCache(banner.getLayoutStickerBgOnline());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes a file under external storage with a sample size that depends on memory and with
     * 16-bit pixels, trading quality for a smaller bitmap.
     */
    private Bitmap decodeSampledBitmap(String sampleBitmapPath) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 takes 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Below 94 each side is decoded at a third, below 192 at half, and otherwise the default
        // full size is used; e.g. memoryClass 128 gives 2, so a 1080×1920 file decodes to 540×960.
        if (AppUtils.memoryClass < 94) {
            options.inSampleSize = 3;
        } else if (AppUtils.memoryClass < 192) {
            options.inSampleSize = 2;
        }

        try {
            // The path is appended straight to the storage root, so sampleBitmapPath has to begin
            // with a separator.
            bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + sampleBitmapPath, options);
        } catch (OutOfMemoryError error) {
            System.gc();
            System.runFinalization();
            // The retry raises the sample size by one, or uses 2 when it was below 2. A second
            // OutOfMemoryError leaves the result null.
            if (options.inSampleSize >= 2) {
                options.inSampleSize = options.inSampleSize + 1;
            } else {
                options.inSampleSize = 2;
            }
            try {
                bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + sampleBitmapPath, options);
            } catch (OutOfMemoryError retryError) {
                bm = null;
            }
        }
        return bm;
    }


    /**
     * Run after a completed ad: the stored ad flag is cleared before the result is handled.
     */
    public void onRewardFinished() {//回调：成功看完广告

        loadOnStart = false; //标识
        clearAdFlag();  // sp处理完毕
        handleRewardResult();

    }

    private void handleRewardResult(){
        // For sticker packs the selection is wiped, clickFlag is reset and getClickFlag is called,
        // and the listener is told so the shown count updates.
        if (StickerActivity.StickerType.Sticker == type){
            StickerForNewFragment.clickFlag = null;
            StickerForNewFragment.getClickFlag();
            if (StickerActivity.nameList != null){
                StickerActivity.nameList.clear();
                StickerActivity.resMap.clear();//清空选择的贴纸
            }
            if (clickListener != null) { //更新选择的贴纸数量
                clickListener.OnClick();
            }
        }
        // isOnline still true means onDownloaded has not run yet, so the loading views are shown
        // and a download starts only if none is running.
        if (banner.isOnline()){
            Logger.log("sticker 看完广告回来，没有下载完成");
            stickerLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.VISIBLE);
            if (!downloading) {
                startDownload();
            }
        }else {//已下载完成
            Logger.log("sticker 看完广告回来，下载完成");
            // Already downloaded: the ad flag is cleared on the bean and the pack is registered at
            // once.
            banner.setAd(false);
            onDownloadFinished();
        }
    }

    public void setUpdateListener(StickerUpdateListener listener) {
        updateListener = listener;
    }

    public void setClickListener(StickerClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onDestroyView() {
        // Drops the cached bitmap and the listener along with the views.
        stickerBitmap = null;
        downloadListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    //下载
    public void startDownload() {
        // Without either backend flag, only the loading view is hidden and a toast is shown;
        // downloading stays false.
        if (!ResourceDownloader.useGoogleBackend && !ResourceDownloader.useAliyunBackend){
            loadLayout.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.check_net, Toast.LENGTH_SHORT).show();
            return;
        }
        if (stickerLayout != null) {
            stickerLayout.setVisibility(View.VISIBLE);
        }
        downloading = true;
        ResourceDownloader downloader = ResourceDownloader.init(context).setListener(new DownloadListener() {
            @Override
            public void onDownloadProgress(int progress, int width) {
            }

            @Override
            public void onDownloaded() {
                // 1. 存储贴图文件列表
                String strNames = FileUtils.readText(ResourceDownloader.getStickerSortPath());
                // Removes any earlier entry for this icon and then appends it, so the pack moves
                // to the end of the comma list: "A,B,C," with icon B becomes "A,C," and then
                // "A,C,B,". The lookbehind anchors the match at the start or after a comma, so B
                // does not match inside "AB,". An empty list skips the removal.
                strNames = TextUtils.isEmpty(strNames) ? strNames : strNames.replaceAll("(?<=^|,)" + Pattern.quote(banner.getIcon()) + ",", "");
                strNames += banner.getIcon() + ",";
                FileUtils.writeText(strNames, ResourceDownloader.getStickerSortPath());
                // 2. 修改是否在线标记
                banner.setOnline(false);
                downloading = false;
                Logger.log("stickr 验证购买 " + StickerManager.shouldShowAd(banner));
                //没有广告，正常添加贴纸，更新选择的贴纸数量
                if (StickerManager.shouldShowAd(banner)) {
                    return;
                }
                onDownloadFinished();
            }

            @Override
            public void onPaused() {
                // A pause re-runs onStart, so refreshView redraws the current state.
                StickerFragment.this.onStart();
            }

            @Override
            public void onDownloadError() {
                downloading = false;
                Toast.makeText(context, R.string.check_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadFailure() {
            }
        });

        // The host activity context is chosen by type; the fragment's own context is used only for
        // the listener setup.
        if (StickerActivity.StickerType.Sticker == type) {//区别类型下载
            downloader.downloadSticker(banner.getIcon(), StickerActivity.context);
        } else {
            downloader.downloadSticker(banner.getIcon(), BrushStickerActivity.context);
        }
    }
    //下载完成后的处理
    private void onDownloadFinished() {
        // Needs banner and updateListener set; adapter is created below by setupAdapter, before
        // notifyDataSetChanged uses it.
        Logger.log("bean " + banner.getIcon());
        if (StickerActivity.StickerType.Sticker == type){   //区别类型
            // Sticker packs are placed through StickerManager and other types are updated in
            // StickerBannerList, both with the application context.
            StickerManager.placeBanner(AppUtils.appContext, banner);
        }else {
            StickerBannerList.updateBanner(AppUtils.appContext, banner);
        }
        updateListener.updateRcyView();
        //显示recycler
        loadLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        // The background image is released once the grid takes its place.
        BitmapLoader.releaseImage(stickerImage);
        setupAdapter();
        recyclerView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
        try {//统计sticker下载状态
            Answers.getInstance().logCustom(new CustomEvent("online")
                    .putCustomAttribute("online Stickers", "Stickers Download completed"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for the first call and false for any call in the next 500 ms; the Handler posts
     * the reset to the calling thread's looper, here the main thread.
     */
    private boolean checkClickDebounce(){
        if (canClick){
            canClick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;
                }
            },500);
            return true;
        }
        return false;
    }
}
