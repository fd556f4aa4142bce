/*
 * Shows one background set inside the pager: either its item list or, when the set is pro-locked,
 * needs an ad or is missing its files, a banner with a download button. loadBanner chooses the
 * mode from the bean and StickerManager. populateList builds an image adapter for a set whose icon
 * is "brush" and a BgAdapter for any other set, and it sends each click first to clickItemListener
 * and then to the host's BgActionListener. The download button opens BannerLayoutActivity for a
 * result and is guarded by a 500 ms click cooldown.
 */
package mobi.alriro.module_bgview.newbgview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.BannerLayoutActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import midatix.github.com.base_libs.recycler.SpacingDecoration;
import midatix.github.com.base_libs.sticker2.StickerManager;
import mobi.alriro.module_bgview.res.BgImageRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;
import com.example.resources.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgPageView extends RelativeLayout {
    /**
     * Request code for the download activity, so the result reaches the launching activity's
     * onActivityResult under this code.
     */
    public static int requestCode = 1002;
    private RecyclerView list;
    private Context context;
    private BgAdapter colorAdapter ;
    private BgImageAdapter brushAdapter ;
    private OnItemClickListener clickItemListener;
    private BgListView.BgActionListener bgListener;
    /**
     * uris is the list set by setLayoutList and passed to the host on clicks. allUris is this
     * page's own copy, handed to the image adapter and refilled on every populateList call.
     */
    private List<Uri> uris;
    private List<Uri> allUris;
    private View downLayout;
    private TextView getButton;
    private ImageView bannerImage;
    private NewBannerBean banner ;
    private RequestOptions requestOptions;
    /**
     * Cooldown flag for the download button; see acquireClick.
     */
    private boolean clickable = true;
    private BgListView.BgBuyListener buyListener;
    public void setClickItemListener(OnItemClickListener clickListener) {
        clickItemListener = clickListener;
    }

    public BgPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bg_pageritem, this, true);
        list = (RecyclerView) findViewById(R.id.list_second);
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        getButton = (TextView) findViewById(R.id.tv_get);
        getButton.setTypeface(AppUtils.primaryTypeface);
        downLayout = findViewById(R.id.rl_down);

    }

    /**
     * Must be called before loadBanner, populateList or selectItem, since all of them read banner.
     */
    public void setBena(NewBannerBean bena){
        this.banner = bena;
    }

    public void setBgClick(BgListView.BgActionListener bgClick) {
        bgListener = bgClick;
    }

    /**
     * Hides the download banner and installs a new adapter on each call, replacing any earlier
     * adapter.
     */
    public void populateList(){
        downLayout.setVisibility(GONE);
        if (banner.getIcon().equals("brush")) {
            if (allUris == null) {
                allUris = new ArrayList<>();
            }
            allUris.clear();
            // If uris is null, the adapter starts with an empty list.
            if (uris != null) {
                allUris.addAll(uris);
            }
            list.setLayoutManager(new LinearLayoutManager
                    (context, RecyclerView.HORIZONTAL, false));

            brushAdapter = new BgImageAdapter(context,allUris, null);
            brushAdapter.setCallback(new BgImageAdapter.BgImageCallback() {
                @Override
                public void onImageClick(Uri uri, int position) {
                    // Position 0 calls chooseimg instead of selecting an image. Any other position
                    // first records the click in BgListView, then passes the uri together with the
                    // whole uris list.
                    if(position == 0){
                        bgListener.chooseimg();

                    }else{
                        clickItemListener.onItemClick(null, position);
                        bgListener.setbgblur(uri,position,null,uris);
                    }

                }

                @Override
                public void onLoading(boolean isLoading) {
                    // Hides the list while the adapter is loading and shows it again when loading
                    // ends.
                    if(isLoading){
                        list.setVisibility(GONE);
                    }else {
                        list.setVisibility(VISIBLE);
                    }
                }
            });

            brushAdapter.setImageListener(new BgImageAdapter.OnImageSelectedListener() {
                @Override
                public void onImageSelected(Uri uri) {
                    bgListener.showadjust(uris,uri);
                }
            });
            list.setAdapter(brushAdapter);
        } else {
            // Any other icon value gets a BgAdapter built from the bean itself.
            colorAdapter = new BgAdapter (context,banner);

            colorAdapter.setListener(new BgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int itemIndex,BgImageRes bgImageRes) {
                    // The click is recorded in BgListView first, so a selection left on another
                    // page is cleared before the background changes.
                    clickItemListener.onItemClick(null, itemIndex);
                    bgListener.setBackground(itemIndex,bgImageRes);
                }
            });
            list.setLayoutManager(new LinearLayoutManager
                    (context, RecyclerView.HORIZONTAL, false));
            list.setAdapter(colorAdapter);
        }
        SpacingDecoration dragOrderDecoration = new SpacingDecoration();
        list.addItemDecoration(dragOrderDecoration);
    }

    /**
     * BgListView calls this to clear the item selected earlier on this page. The adapter for the
     * page's mode must already exist.
     */
    public void selectItem(int index) {
        if (banner.getIcon().equals("brush")) {
            brushAdapter.clearSelectionAt(index);
        } else {
            colorAdapter.clearSelection(index);
        }
    }

    /**
     * Valid only on a non-image page, where colorAdapter exists.
     */
    public void setColor(int color){
        colorAdapter.setColor(color);
    }

    /**
     * A local set always shows its list. A remote set shows the banner when it is pro-locked, when
     * an ad is due or when its files are missing, and shows its list otherwise. The click listener
     * is set again on every call.
     */
    public void loadBanner(){
        // 如果是本地内置资源，直接加载本地列表
        if (banner.isLocal()) {
            populateList();
        } else if (StickerManager.isProLocked(banner)) {
            loadImage();
        } else if (StickerManager.shouldShowAd(banner)) {
            loadImage();
        } else if (StickerManager.isFileMissing(banner)) {
            loadImage();
        } else {
            populateList();
        }
        findViewById(R.id.click_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!acquireClick()) {
                    return;
                }
                Logger.log("name:"+BgPageView.this.banner.getIcon());
                // Launched from ResourceDownloader.activityContext, which must be an Activity, so
                // the result returns to that activity with requestCode.
                Intent intent = new Intent(BgPageView.this.context, BannerLayoutActivity.class);
                intent.putExtra("list", BgPageView.this.banner);
                intent.putExtra("isFinish",true);
                intent.putExtra("isDetails",true);
                ((Activity) ResourceDownloader.activityContext).startActivityForResult(intent,requestCode);
            }
        });
    }

    /**
     * Shows the placeholder at once, then resolves the online banner address, possibly from cache,
     * and loads the image with Glide when the callback fires.
     */
    private void loadImage(){
        downLayout.setVisibility(VISIBLE);
        new File(Environment.getExternalStorageDirectory().getPath() + banner.getBannerSave());
        // The rounded-corner options are built once per page and reused on later reloads.
        if (requestOptions == null) {
            float dimension = context.getResources().getDimension(R.dimen.size4);
            requestOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) dimension));
        }
        bannerImage.setImageResource(R.drawable.img_bg_banner_placeholder);
        ResourceDownloader.init(context).setUriListener(new UriCallback() {
            @Override
            public void onGetUri(String s) {
                // The callback can arrive after the screen has closed. context must be an Activity
                // for this cast.
                if (AppUtils.isActivityDead((Activity) context)){
                    return;
                }
                // The target size is 160 by 64 dp; at density 2.0, Glide decodes the image at 320
                // by 128 px.
                Glide.with(context)
                        .load(s)
                        .apply(requestOptions)
                        .override((int) (160 * AppUtils.density),(int) (64 * AppUtils.density))
                        .placeholder(R.drawable.img_bg_banner_placeholder)
                        .error(R.drawable.img_bg_banner_placeholder)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady (Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide set the image on the view as usual.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // 记录失败URL
                                FailedUrlStore.getInstance().recordFailure(banner.getBannerOnline());
                                // Returning false lets Glide still show the error drawable.
                                return false;
                            }
                        })
                        .centerCrop()
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(bannerImage);
            }
        }).resolveUriWithCache(banner.getBannerOnline());
    }

    /**
     * Needs brushAdapter, so this is valid only on a brush page after populateList.
     */
    public void highlightItem(int position){
        brushAdapter.loadBlurredImage(position);
    }

    public void refreshList(){
        brushAdapter.clearSelection();
    }

    public void setFirsturi(Uri uri){
    }

    /**
     * Stores the list for later populateList calls and, if the image adapter already exists, hands
     * the list to it directly.
     */
    public void setLayoutList(List<Uri> uris){
        this.uris = uris;
        if (brushAdapter != null) {
            brushAdapter.setUris(uris);
        }

    }

    public void setClickBuy(BgListView.BgBuyListener bgBuyListener) {
        this.buyListener = bgBuyListener;
    }

    /**
     * Runs the mode choice again, so a set that has become unlocked switches to its list.
     */
    public void reload() {
        loadBanner();
    }

    /**
     * The first call returns true and starts a 500 ms lock; calls within that window return false.
     * The Handler posts to the calling thread's looper, so this must run on a looper thread such
     * as the main thread.
     */
    private boolean acquireClick() {
        if (clickable) {// 检查是否可以点击（防止重复点击）
            clickable = false;
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickable = true;
                }
            }, 500);
            return true; // 获取成功，不在冷却期
        } else {
            return false; // 获取失败，仍在冷却期
        }
    }
}
