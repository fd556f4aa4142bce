/*
 * Builds one page of the pattern picker for a single PatternImageRes. Depending on the bean's
 * local, pro, ad and file state, the page shows either a sticker strip or a download banner that
 * opens a banner activity. setDate must come before initViews, and setBgclick and setResultBitmap
 * must be set before the user picks a sticker. A pick sends the bitmap to the ImageResultListener
 * and the PatternListener, rebuilds the static autoColors list from the bitmap's Palette swatches
 * plus derived hues, and records the page and index in static fields of RandomImageViewPager. The
 * remaining public methods forward selection and delete-mode changes to the StickerAdapter.
 */
package mobi.alriro.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.FailedUrlStore;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.recycler.SpacingDecoration;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;

import mobi.alriro.pattern.adapter.StickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RandomImageBar extends FrameLayout {
    public RecyclerView recyclerView;
    private StickerAdapter adapter;
    private Context context;
    PatternImageRes data;
    private ImageView bannerImage;
    /**
     * Static, so every page shares one list: it holds the colors from the most recent pick on any
     * page and is null until the first pick.
     */
    public static List<Integer> autoColors;
    private ImageResultListener resultListener;
    private RequestOptions options;
    private TextView get;
    private View rl;
    private PatternListener bgClickListener;
    private int position;
    private View root;

    public RandomImageBar(Context context) {
        super(context);
        // Unlike the other bars, this constructor does not build the views; the owner calls
        // initViews after setDate, because initViews reads data.
        this.context = context;
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_random_img_bar, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        get = (TextView) findViewById(R.id.tv_get);
        get.setTypeface(AppUtils.primaryTypeface);

        rl = findViewById(R.id.rl_down);
        root = findViewById(R.id.root);
        // The sticker strip is shown when the bean is local, or when it is neither pro-locked,
        // ad-gated nor missing its file; any of those three states shows the online banner
        // instead.
        if (data.getBean().isLocal()) {
            loadLocalBanner();
        } else if (StickerManager.isProLocked(data.getBean())) {
            loadOnlineBanner();
        } else if (StickerManager.shouldShowAd(data.getBean())) {
            loadOnlineBanner();
        } else if (StickerManager.isFileMissing(data.getBean())) {
            loadOnlineBanner();
        } else {
            loadLocalBanner();
        }


        findViewById(R.id.click_down).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tryThrottle returns false, the tap is dropped, so rapid repeat taps do
                // nothing.
                if (!AppUtils.tryThrottle()) {
                    return;
                }
                try {
                    // The target activity is looked up by name at run time; if the class is
                    // absent, the exception is only printed and nothing opens.
                    Intent intent = new Intent(context, Class.forName("midatix.github.com.base_libs.activity.BannerLayoutActivity"));
                    intent.putExtra("list", data.getBean());
                    intent.putExtra("isFinish", true);
                    context.startActivity(intent);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the page background only takes the sticker adapter out of delete mode.
                applySelectedColor();
            }
        });


    }

    private void loadOnlineBanner() {
        final NewBannerBean bean = data.getBean();
        // Shows the download row, which loadLocalBanner hides.
        rl.setVisibility(View.VISIBLE);
        String viewPath = Environment.getExternalStorageDirectory().getPath() + bean.getBannerSave();
        File localFile = new File(viewPath);
        if (options == null) {
            float r = context.getResources().getDimension(R.dimen.size4);
            options = RequestOptions.bitmapTransform(new RoundedCorners((int) r));
        }
        // The placeholder is set at once because the URI arrives later through the callback below.
        bannerImage.setImageResource(R.drawable.img_bg_banner_placeholder);
        ResourceDownloader.init(context).setUriListener(new UriCallback() {
            @Override
            public void onGetUri(String uri) {
                // context must be an Activity for this cast; if that activity is already dead, the
                // callback returns before starting a Glide load.
                if (AppUtils.isActivityDead((Activity) context)) {
                    return;
                }
                // The decode size is 160 by 64 density-independent pixels; at a density of 2.0
                // that is 320 by 128 pixels.
                Glide.
                        with(context).
                        load(uri).
                        override((int) (160 * AppUtils.density), (int) (64 * AppUtils.density)).
                        placeholder(R.drawable.img_bg_banner_placeholder).
                        error(R.drawable.img_bg_banner_placeholder).
                        listener(new RequestListener<Drawable>() {


                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Logger.log("online " + bean.getBannerOnline());
                                Logger.log("加载成功！");
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The failed URL is recorded in FailedUrlStore; returning false
                                // from both callbacks lets Glide set the loaded image or the error
                                // drawable as usual.
                                FailedUrlStore.getInstance().add(bean.getBannerOnline());
                                return false;
                            }

                        }).centerCrop().skipMemoryCache(false).dontAnimate().into(bannerImage);

            }
        }).resolveUriWithCache(bean.getBannerOnline());

    }

    private void loadLocalBanner() {
        rl.setVisibility(View.GONE);
        // Each call adds another decoration and a new adapter; initViews calls this method once
        // per page.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
        SpacingDecoration decoration = new SpacingDecoration();//item之间的间隔
        recyclerView.addItemDecoration(decoration);
        adapter = new StickerAdapter(getContext(), data);
        recyclerView.setAdapter(adapter);
        adapter.setOnStickerListener(new StickerAdapter.OnStickerListener() {
            @Override
            public void onStickerSelected(Bitmap bmp, int color, int index) {
                // onCleared runs before the static page and index are updated at the end of this
                // callback, so the listener still sees the previous pick.
                resultListener.onCleared();
                // For a bean whose icon is "diy", index 0 opens the gallery; the picked image
                // comes back to the hosting Activity's onActivityResult with request code 10.
                if (data.getBean().getIcon().equals("diy")) {
                    if (index == 0) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        ((Activity) context).startActivityForResult(intent, 10);
                    } else {
                        // Other diy picks use black as the background color and get only swatch
                        // colors, with no split, opposite or sticker color added.
                        if (bmp != null) {
                            resultListener.onBitmapReady(bmp);
                            bgClickListener.setRandomBackground(bmp, Color.BLACK);
                            autoColors = new ArrayList<>();
                        Palette.Builder builder = Palette.from(bmp);
                        Palette generate = builder.generate();
                        List<Palette.Swatch> swatch = generate.getSwatches();
                        int max = 0;
                        for (Palette.Swatch item : swatch) {
                            // max counts the swatches added, and the check runs before each add,
                            // so at most 11 go in: once max reaches 11, the next pass breaks.
                            if (max > 10)
                                break;
                            autoColors.add(item.getRgb());
                            max++;
                        }
                        }
                    }
                } else if (bmp != null) {
                    resultListener.onBitmapReady(bmp);
                    bgClickListener.setRandomBackground(bmp, color);
                    autoColors = new ArrayList<>();
                    Palette.Builder builder = Palette.from(bmp);
                    Palette generate = builder.generate();
                    List<Palette.Swatch> swatch = generate.getSwatches();
                    int max = 0;
                    for (Palette.Swatch item : swatch) {
                        if (max > 10)
                            break;
                        autoColors.add(item.getRgb());
                        max++;
                    }
                    // The split and opposite colours are added only when generate.getDominantColor(Color.BLACK)
                    // differs from Color.BLACK. The sticker's own colour is always added last,
                    // giving at most 11 + 2 + 1 = 14 entries.
                    if (generate.getDominantColor(Color.BLACK) != Color.BLACK) {
                        autoColors.add(getSplitColor(generate.getDominantColor(Color.BLACK)));
                        autoColors.add(getOppositeColor(generate.getDominantColor(Color.BLACK)));
                    }
                    autoColors.add(color);
                }
                // These static fields record where the last pick happened; RandomImageViewPager
                // reads them in applyCurrentSelection and applyPendingSelection.
                RandomImageViewPager.selectedItem = index;
                RandomImageViewPager.currentPage = position;
            }

            @Override
            public void onLongPress() {
                // A long press toggles delete mode on or off.
                adapter.setDeleteMode(!adapter.isDeleteMode());
            }
        });
    }

    public void setBgclick(PatternListener bgClickListener) {
        this.bgClickListener = bgClickListener;
    }

    public void setResultBitmap(ImageResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Rotates the hue half a turn, wrapping values above 360. A zero saturation becomes 0.5; any
     * other saturation keeps two thirds of its value. A value below 0.5 is raised to 0.9. Pure red
     * (hue 0, saturation 1, value 1) becomes hue 180, saturation about 0.667, value 1, which is
     * ARGB 0xFF55FFFF.
     */
    public int getOppositeColor(int color) {
        float[] hsv2 = new float[3];
        Color.colorToHSV(color, hsv2);
        Logger.log("hsv2:" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2]);


        //颜色
        hsv2[0] = hsv2[0] + 180;
        if (hsv2[0] > 360) {
            hsv2[0] = hsv2[0] - 360;
        }
        //饱和度
        if (hsv2[1] == 0) {
            hsv2[1] = 0.5f;
        } else {
            hsv2[1] = hsv2[1] - hsv2[1] / 3;
        }
        //亮度
        if (hsv2[2] < 0.5) {
            hsv2[2] = 0.9f;
        }
        Logger.log("hsv2:" + hsv2[0] + "," + hsv2[1] + "," + hsv2[2]);
        return Color.HSVToColor(hsv2);
    }

    /**
     * Makes the same adjustments as getOppositeColor, but with a quarter-turn hue shift, and the
     * cut to two thirds of the saturation runs after the gray fix, so a zero saturation ends at
     * 0.5 minus a third, about 0.333. For example, hue 300 becomes 390 and wraps to 30.
     */
    public int getSplitColor(int color) {
        float[] hsv1 = new float[3];
        Color.colorToHSV(color, hsv1);
        Logger.log("hsv2:" + hsv1[0] + "," + hsv1[1] + "," + hsv1[2]);
        hsv1[0] = hsv1[0] + 90;
        if (hsv1[0] > 360) {
            hsv1[0] = hsv1[0] - 360;
        }
        if (hsv1[1] == 0) {
            hsv1[1] = 0.5f;
        }
        if (hsv1[2] < 0.5) {
            hsv1[2] = 0.9f;
        }
        hsv1[1] = hsv1[1] - hsv1[1] / 3;

        int res = Color.HSVToColor(hsv1);
        Logger.log("hsv1:" + hsv1[0] + "," + hsv1[1] + "," + hsv1[2]);
        return res;
    }

    /**
     * Returns the shared static list, so every page reports the colors of the latest pick on any
     * page, or null before any pick.
     */
    public List<Integer> getAutoColor() {
        if (autoColors != null) {
            return autoColors;
        } else {
            return null;
        }
    }

    public interface ImageResultListener {
        void onBitmapReady(Bitmap bmp);

        void onCleared();
    }

    public void setDate(PatternImageRes data) {
        this.data = data;
    }

    public void resetSelection() {
        // adapter exists only after loadLocalBanner has run, so this method, selectIndex and
        // selectAndScroll need a page that shows the sticker strip; selectItem and the delete-mode
        // methods check for null instead.
        adapter.selectFirstSticker();
    }

    public void selectItem(int index) {
        if (adapter != null) {
            adapter.refreshItem(index);
        }
    }

    public void cancelSelection() {
        if (adapter != null) {
            adapter.setDeleteMode(false);
        }
    }

    public void applySelectedColor() {
        if (adapter != null) {
            adapter.exitDeleteMode();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public void selectIndex(int selectedItem) {
        adapter.updateSelection(selectedItem, -1);
    }

    public void selectAndScroll(int position) {
        adapter.setSelectedIndex(position);
        // After the selection is set, the strip scrolls so that the chosen sticker comes into
        // view.
        recyclerView.smoothScrollToPosition(position);
    }
}
