/*
 * An image-action bar that inflates its own layout and turns taps on its filter, flip, mirror,
 * crop and custom-crop buttons into SinglePicBar.PicAction values for one listener. The
 * constructor does its work in a fixed order: it inflates the layout, sizes it to the screen,
 * looks up the buttons and then wires the click handlers, so the button fields are set before any
 * handler refers to them. A listener set later with setSinglePicListener is read at click time.
 * The selection and visibility setters change the inflated views afterwards.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class DiyPicBar extends RelativeLayout {
    private View filterBtn;
    private View cropBtn;
    private View diyCropBtn;
    private HorizontalScrollView scrollView;
    /**
     * This uses SinglePicBar's listener type. It stays null until setSinglePicListener is called,
     * and every click handler checks for null, so taps before then do nothing.
     */
    private SinglePicBar.PicActionListener listener;

    public DiyPicBar(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_single_pic_bar_diy, this, true);
        // On screens wider than 540dp, the content container is forced to the full screen width in
        // pixels so the buttons spread across the screen. Narrower screens keep the scroll view
        // reference instead.
        if (DimensionUtils.getScreenWidthDp(getContext()) > 540) {
            View bigW = findViewById(R.id.single_pic_layout);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimensionUtils.getScreenWidth(getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
            bigW.setLayoutParams(lp);
            bigW.setMinimumWidth(DimensionUtils.getScreenWidth(getContext()));
        } else {
            scrollView = (HorizontalScrollView) findViewById(R.id.single_pic_scroll);
        }

        // This must run before the handlers below, which call methods on filterBtn, cropBtn and
        // diyCropBtn.
        findButtons();

        filterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.PicAction.FILTER);
                }
            }
        });

        findViewById(R.id.btn_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.PicAction.FLIP);
                }
            }
        });
        findViewById(R.id.btn_mirror).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.PicAction.MIRROR);
                }
            }
        });

        cropBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.PicAction.CROP);
                }
            }
        });
        diyCropBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(SinglePicBar.PicAction.DIYCROP);
                }
            }
        });
    }


    public void setSinglePicListener(SinglePicBar.PicActionListener listener) {
        this.listener = listener;
    }


    private void findButtons() {
        filterBtn = findViewById(R.id.btn_adjust);
        cropBtn = findViewById(R.id.btn_crop);
        diyCropBtn=findViewById(R.id.btn_diycrop);

        // Only the filter and crop buttons get touch feedback. The typeface pass then walks the
        // whole bar, starting from this view.
        ViewUtils.setTouchFeedback(filterBtn);
        ViewUtils.setTouchFeedback(cropBtn);
        settexttype(DiyPicBar.this);
    }

    /**
     * Applies the application's default typeface to a TextView, or to every TextView at any depth
     * inside a ViewGroup, by recursing into child groups; a null view is ignored. For example, a
     * label inside a layout inside the bar is reached on the second call.
     */
    public void settexttype(View view) {
        if (view == null) return;
        if (view instanceof TextView) {
            ((TextView) view).setTypeface( FotoCollageApplication.defaultTypeface);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childAt = ((ViewGroup) view).getChildAt(i);
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setTypeface( FotoCollageApplication.defaultTypeface);
                } else if (childAt instanceof ViewGroup) {
                    settexttype(childAt);
                }
            }
        }
    }

    /**
     * Toggles the selected state of the mirror icon so its drawable can show a toggled look.
     * setFlipSelected does the same for img_flip.
     */
    public void setMirrorSelected(boolean selected) {
        findViewById(R.id.img_mirror).setSelected(selected);
    }

    public void setFlipSelected(boolean selected) {
        findViewById(R.id.img_flip).setSelected(selected);
    }
    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden filter button frees its space in the
     * layout.
     */
    public void setFilterVisibility(boolean isVisibility){
        if(isVisibility){
            filterBtn.setVisibility(VISIBLE);
        }else{
            filterBtn.setVisibility(GONE);
        }
    }
}
