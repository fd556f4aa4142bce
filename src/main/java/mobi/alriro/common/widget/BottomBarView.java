/*
 * Builds a horizontal bottom toolbar. It inflates a layout holding a RecyclerView, picks parallel
 * icon and label arrays for one of three modes (full, alt or plain) and hands them to a
 * BottomAdapter along with the caller's click listener. The mode flags are fixed at construction.
 * shadowEnabled and the shadow display can change later through updateMode and setShadowShow,
 * which rebuild the bar or swap the adapter's data. Labels come from static fields that loadLabels
 * fills from string resources, so it must run before any bar is built; a MissingLabelListener
 * hears about each label still null at build time.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.recycler.OnItemClickListener;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.widget.adapter.BottomAdapter;

public class BottomBarView extends FrameLayout {

    /**
     * Handed to every adapter that initView creates; cleared by release.
     */
    private OnItemClickListener bottomListener;
    private BottomAdapter adapter;
    private RecyclerView recycler;
    /**
     * Parallel arrays: each labels array matches its icons array index for index, so an edit to
     * one needs the same edit at the same position in the other. main and plain are filled only by
     * initPlainItems, full only by initFullItems and alt only by the two alt builders.
     */
    private String[] mainLabels;
    private String[] fullLabels;
    private String[] altLabels;
    private String[] plainLabels;
    private int[] mainIcons;
    private int[] fullIcons;
    private int[] altIcons;
    private int[] plainIcons;
    /**
     * Fixed at construction. When both are true, fullMode wins over altMode; when neither is, the
     * bar uses plain mode.
     */
    private boolean fullMode;
    private boolean altMode;
    /**
     * Read by initPlainItems to choose the longer arrays with the extra img_del entry. It is
     * public, but a change takes effect only on the next initView.
     */
    public boolean shadowEnabled = true;

    /**
     * May be null, in which case missing labels go unreported.
     */
    private MissingLabelListener valueListener;

    /**
     * Every flag is stored before initView, because initView and prepareItems read fullMode,
     * altMode, valueListener and shadowEnabled.
     */
    public BottomBarView(Context ctx, OnItemClickListener listener, boolean full, boolean alt, boolean shadow,
                         MissingLabelListener fallback, boolean redundant) {
        super(ctx);
        bottomListener = listener;
        fullMode = full;
        altMode = alt;
        valueListener = fallback;
        shadowEnabled = shadow;
        initView();
    }

    /**
     * Rebuilds the whole bar, then picks which plain-mode set is shown. Mode 20 turns
     * shadowEnabled off and any other mode turns it on. Example: mode 1 with arg0 5 gives the
     * 13-entry main set ending in the shadow item. Mode 1 with arg0 17 gives the 12-entry plain
     * set ending in img_del. Mode 20 builds the shorter arrays and then shows the 11-entry plain
     * set.
     */
    public void updateMode(int mode, int arg0, Boolean special) {
        shadowEnabled = (mode != 20);
        initView();
        if (mode == 1 && arg0 < 17) {
            setShadowShow(true);
        } else {
            setShadowShow(false);
        }
    }

    private void initView() {
        // Clears earlier children so repeated calls from updateMode do not stack a second inflated
        // layout.
        removeAllViews();
        LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inf.inflate(R.layout.view_bottom_barnew, this, true);
        recycler = (RecyclerView) findViewById(R.id.myrec);
        // Must run before the adapter is built, since it fills the arrays passed below.
        prepareItems();

        // All three branches pass the main arrays and the selected shadow drawable. They differ
        // only in the secondary arrays and the final flag, which is true for full and alt modes.
        // fullIcons and fullLabels are filled only in full mode, so the plain branch passes them
        // as null.
        if (fullMode) {
            adapter = new BottomAdapter(getContext(), mainIcons, mainLabels, R.drawable.img_shadow_selected, fullIcons, fullLabels, true);
        } else if (altMode) {
            adapter = new BottomAdapter(getContext(), mainIcons, mainLabels, R.drawable.img_shadow_selected, altIcons, altLabels, true);
        } else {
            adapter = new BottomAdapter(getContext(), mainIcons, mainLabels, R.drawable.img_shadow_selected, fullIcons, fullLabels, false);
        }


        adapter.setOnItemClickListener(bottomListener);
        adapter.setFirstImageRes(R.drawable.img_addfull);

        // Not reversed, so items run left to right in array order.
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layout);
        recycler.setAdapter(adapter);
    }

    private void prepareItems() {
        // Lists 19 labels; doubleFilterLabel is not among them. Example: if loadLabels has not
        // run, every entry is null and addvalue fires 19 times; after it has run, it fires zero
        // times.
        String[] labels = new String[]{templateLabel, borderLabel, frameLabel, backgroundLabel, stickerLabel, fontLabel, clipLabel,
                filterLabel, brushLabel, shadowLabel, addImageLabel, addImageAltLabel
                , scaleLabel, makeupLabel, cropLabel, mirrorLabel, flipLabel, adMessageTopLabel, patternLabel};
        // report every label that has not been loaded yet
        for (String lbl : labels) {
            if (lbl == null && valueListener != null) {
                valueListener.addvalue();
            }
        }
        // Only one builder runs per call, and full mode takes priority over alt mode.
        if (fullMode) {
            initFullItems();
            return;
        }
        if (altMode) {
            // The alt layout depends on the application variant. The alternate builder adds a
            // border item and orders its 12 entries differently from the 11 of initAltItems.
            if(FotoCollageApplication.isQuickSquareApp()) {
                initAltItemsAlternate();
            } else {
                initAltItems();
            }
            return;
        }
        initPlainItems();
    }

    private void initPlainItems() {
        // Both branches share the same first eleven entries. The main set always ends with the
        // shadow item, which the plain set leaves out. With shadowEnabled, both sets also carry
        // img_del paired with addImageAltLabel, placed just before the shadow item in the main set
        // and last in the plain set.
        if (shadowEnabled) {
            mainIcons = new int[]{
                    R.drawable.img_template,
                    R.drawable.btn_scale,

                    R.drawable.img_adjust,
                    R.drawable.btn_frame,
                    R.drawable.img_background,
                    R.drawable.img_randombg,
                    R.drawable.img_font,
                    R.drawable.img_sticker,
                    R.drawable.img_filter,
                    R.drawable.img_brush,
                    R.drawable.img_diysticker_select,
                    R.drawable.img_del,
                    R.drawable.img_shadow
            };
            mainLabels = new String[]{
                    templateLabel,
                    scaleLabel,

                    borderLabel,
                    frameLabel,
                    backgroundLabel,
                    patternLabel,
                    fontLabel,
                    stickerLabel,
                    filterLabel,
                    brushLabel,
                    clipLabel,
                    addImageAltLabel,
                    shadowLabel
            };
            plainIcons = new int[]{
                    R.drawable.img_template,
                    R.drawable.btn_scale,

                    R.drawable.img_adjust,
                    R.drawable.btn_frame,
                    R.drawable.img_background,
                    R.drawable.img_randombg,
                    R.drawable.img_font,
                    R.drawable.img_sticker,
                    R.drawable.img_filter,
                    R.drawable.img_brush,
                    R.drawable.img_diysticker_select,
                    R.drawable.img_del,

            };
            plainLabels = new String[]{
                    templateLabel,
                    scaleLabel,

                    borderLabel,
                    frameLabel,
                    backgroundLabel,
                    patternLabel,
                    fontLabel,
                    stickerLabel,
                    filterLabel,
                    brushLabel,
                    clipLabel,
                    addImageAltLabel
            };
        } else {
            mainIcons = new int[]{
                    R.drawable.img_template,
                    R.drawable.btn_scale,

                    R.drawable.img_adjust,
                    R.drawable.btn_frame,
                    R.drawable.img_background,
                    R.drawable.img_randombg,
                    R.drawable.img_font,
                    R.drawable.img_sticker,
                    R.drawable.img_filter,
                    R.drawable.img_brush,
                    R.drawable.img_diysticker_select,
                    R.drawable.img_shadow
            };
            mainLabels = new String[]{
                    templateLabel,
                    scaleLabel,

                    borderLabel,
                    frameLabel,
                    backgroundLabel,
                    patternLabel,
                    fontLabel,
                    stickerLabel,
                    filterLabel,
                    brushLabel,
                    clipLabel,
                    shadowLabel,
            };
            plainIcons = new int[]{
                    R.drawable.img_template,
                    R.drawable.btn_scale,

                    R.drawable.img_adjust,
                    R.drawable.btn_frame,
                    R.drawable.img_background,
                    R.drawable.img_randombg,
                    R.drawable.img_font,
                    R.drawable.img_sticker,
                    R.drawable.img_filter,
                    R.drawable.img_brush,
                    R.drawable.img_diysticker_select,
            };
            plainLabels = new String[]{
                    templateLabel,
                    scaleLabel,

                    borderLabel,
                    frameLabel,
                    backgroundLabel,
                    patternLabel,
                    fontLabel,
                    stickerLabel,
                    filterLabel,
                    brushLabel,
                    clipLabel,
            };
        }
    }

    private void initFullItems() {
        // Ten entries, from scale to img_del paired with addImageLabel. These arrays also serve as
        // the secondary data in every setShadowShow call.
        fullIcons = new int[]{
                R.drawable.btn_scale,
                R.drawable.img_background,
                R.drawable.img_randombg,
                R.drawable.btn_framecolor,
                R.drawable.btn_frame,
                R.drawable.img_font,
                R.drawable.img_sticker,
                R.drawable.img_brush,
                R.drawable.img_diysticker_select,
                R.drawable.img_del
        };
        fullLabels = new String[]{
                scaleLabel,
                backgroundLabel,
                patternLabel,
                borderLabel,
                frameLabel,
                fontLabel,
                stickerLabel,
                brushLabel,
                clipLabel,
                addImageLabel
        };
    }

    private void initAltItems() {
        // Eleven entries: img_brushsticker pairs with makeupLabel, and the last item is crop.
        altIcons = new int[]{
                R.drawable.btn_scale,
                R.drawable.img_filter,
                R.drawable.img_brushsticker,
                R.drawable.img_background,
                R.drawable.img_randombg,
                R.drawable.img_font,
                R.drawable.btn_frame,
                R.drawable.img_sticker,
                R.drawable.img_brush,
                R.drawable.img_diysticker_select,
                R.drawable.btn_crop
        };
        altLabels = new String[]{
                scaleLabel,
                filterLabel,
                makeupLabel,
                backgroundLabel,
                patternLabel,
                fontLabel,
                frameLabel,
                stickerLabel,
                brushLabel,
                clipLabel,
                cropLabel
        };
    }

    private void initAltItemsAlternate() {
        // In this variant img_yangshi pairs with borderLabel, and filter and brush move near the
        // end, just before crop.
        altIcons = new int[]{
                R.drawable.btn_scale,
                R.drawable.img_brushsticker,
                R.drawable.img_yangshi,
                R.drawable.btn_frame,
                R.drawable.img_randombg,
                R.drawable.img_background,
                R.drawable.img_sticker,
                R.drawable.img_font,
                R.drawable.img_diysticker_select,
                R.drawable.img_filter,
                R.drawable.img_brush,
                R.drawable.btn_crop
        };
        altLabels = new String[]{
                scaleLabel,
                makeupLabel,
                borderLabel,
                frameLabel,
                patternLabel,
                backgroundLabel,
                stickerLabel,
                fontLabel,
                clipLabel,
                filterLabel,
                brushLabel,
                cropLabel
        };
    }

    public void showAltIcons() {
        // Both alt calls pass altIcons, which only the alt builders fill; the boolean picks the
        // state the adapter applies to them.
        adapter.updateSelectedData(altIcons, true);
    }

    public void hideAltIcons() {
        adapter.updateSelectedData(altIcons, false);
    }

    public void refreshMenu() {
        adapter.toggleFlipped();
    }

    /**
     * Swaps data without rebuilding the view. true shows the main set with the selected shadow
     * drawable; false shows the plain set with the normal one. Both keep the full arrays as
     * secondary data, and the full refresh plus invalidate make every item redraw.
     */
    public void setShadowShow(boolean show) {
        if (show) {
            adapter.updateData(mainIcons, mainLabels, R.drawable.img_shadow_selected, fullIcons, fullLabels);
        } else {
            adapter.updateData(plainIcons, plainLabels, R.drawable.img_shadow, fullIcons, fullLabels);
        }
        adapter.notifyDataSetChanged();
        invalidate();
    }

    public void refresh() {
        // Redraws all items from the adapter's current data; no arrays are rebuilt.
        adapter.notifyDataSetChanged();
    }

    public void setShadowImage(boolean go) {
        if (adapter != null)
            adapter.setHasSpecialLast(go);
    }

    public Boolean getShadowImage() {
        if (adapter != null) {
            return adapter.getHasSpecialLast();
        }
        return false;
    }

    public void setisfull(boolean black) {
        if (adapter != null) {
            adapter.setFirstSpecial(black);
        }
    }

    /**
     * After this, setShadowShow, refresh, showAltIcons, hideAltIcons, refreshMenu and
     * setBordertype throw NullPointerException. setShadowImage and setisfull do nothing, and
     * getShadowImage returns false.
     */
    public void release() {
        mainIcons = null;
        mainLabels = null;
        bottomListener = null;
        adapter = null;
        recycler = null;
    }

    public void setBordertype(int type) {
        adapter.setDefaultImageIndex(type);
    }

    /**
     * Receives one addvalue call for each label found null when the bar builds its items.
     */
    public interface MissingLabelListener {
        void addvalue();
    }


    /**
     * Static and shared by every bar in the process. prepareItems copies their current values into
     * new arrays, so a later loadLabels changes nothing on screen until initView runs again, for
     * example through updateMode.
     */
    public static String templateLabel;
    public static String borderLabel;
    public static String frameLabel;
    public static String patternLabel;
    public static String backgroundLabel;
    public static String stickerLabel;
    public static String fontLabel;
    public static String clipLabel;
    public static String filterLabel;
    public static String brushLabel;
    public static String shadowLabel;
    public static String addImageLabel;
    public static String addImageAltLabel;
    public static String scaleLabel;
    public static String makeupLabel;
    public static String cropLabel;
    public static String mirrorLabel;
    public static String flipLabel;
    public static String adMessageTopLabel;
    public static String doubleFilterLabel;


    /**
     * Must run before any BottomBarView is constructed. addImageLabel and addImageAltLabel read
     * the same resource. The final lines also fill FilterItem's adjustment names, so this one call
     * sets strings for both classes.
     */
    public static void loadLabels(Context ctx) {
        templateLabel = ctx.getString(R.string.bottom_1temple);
        borderLabel = ctx.getString(R.string.bottom_2border);
        frameLabel = ctx.getString(R.string.bottom_3frame);
        backgroundLabel = ctx.getString(R.string.bottom_4background);
        stickerLabel = ctx.getString(R.string.bottom_5sticker);
        fontLabel = ctx.getString(R.string.bottom_6font);
        clipLabel = ctx.getString(R.string.bottom_7clip);
        filterLabel = ctx.getString(R.string.bottom_8filter);
        brushLabel = ctx.getString(R.string.bottom_9brush);
        shadowLabel = ctx.getString(R.string.bottom_10shadow);
        addImageLabel = ctx.getString(R.string.bottom_11addimg);
        addImageAltLabel = ctx.getString(R.string.bottom_11addimg);
        scaleLabel = ctx.getString(R.string.bottom_12scale);
        makeupLabel = ctx.getString(R.string.bottom_13makeup);
        cropLabel = ctx.getString(R.string.singlebar_12crop);
        mirrorLabel = ctx.getString(R.string.singlebar_3mirror);
        flipLabel = ctx.getString(R.string.singlebar_2flip);
        adMessageTopLabel = ctx.getString(R.string.ad_messenge_top);
        patternLabel = ctx.getString(R.string.bottom_14pattern);
        doubleFilterLabel = ctx.getString(R.string.bottom_15doubeFilter);
        FilterItem.brightness=ctx.getResources().getString(R.string.adjust_brightness);
        FilterItem.vignette=ctx.getResources().getString(R.string.adjust_vignette);
        FilterItem.sharpen=ctx.getResources().getString(R.string.adjust_sharpen);
        FilterItem.highlights=ctx.getResources().getString(R.string.adjust_highlights);
        FilterItem.color=ctx.getResources().getString(R.string.adjust_color);
        FilterItem.saturation=ctx.getResources().getString(R.string.adjust_saturation);
        FilterItem.warmth=ctx.getResources().getString(R.string.adjust_warmth);
        FilterItem.contrast=ctx.getResources().getString(R.string.adjust_contrast);

    }


}
