/*
 * Shows a frame picker panel: a horizontal banner strip (BannerAdapter) kept in step with a
 * ViewPager that holds one FrameBarView per entry in PermissionBaseActivity.frameList. Picking a
 * frame inside a page stores it as the live choice (selectedFrame, selectedItem), reports it to
 * the NavigationListener and dims the no-frame button. The finish button commits that choice into
 * savedFrame and savedItem. Close and dismiss call back with the saved pair and then cancel, which
 * returns to the last committed choice. When the picked frame is pro-locked, the pro button is
 * shown and finish opens a purchase screen instead of closing.
 */
package mobi.alriro.newsticker.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.recycler.OnItemClickListener;

import com.example.module_sub.BuyProHolidayActivity;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.frame.listener.NavigationListener;
import mobi.alriro.newsticker.frame.listener.PanelListener;

import java.util.ArrayList;
import java.util.List;

public class FrameSelectorView extends RelativeLayout {
    Context context;
    FramePagerAdapter pagerAdapter;
    FrameBarView currentFrameView;
    /**
     * The live choice. selectedFrame is the frame-set page and selectedItem is the item inside it;
     * -1 in both means no frame.
     */
    private int selectedFrame = -1;
    private int selectedItem = -1;
    public int clickPos = -1;
    private View closeButton;
    private TextView titleText;

    public void setFrameListener(NavigationListener navigationListener) {
        frameListener = navigationListener;
    }

    public void setClickPos(int pos) {
        this.clickPos = pos;
    }

    private RecyclerView tabRecyclerView;
    BannerAdapter bannerAdapter;

    public NavigationListener frameListener;
    public ImageView noFrameIcon;
    private View noFrameView;
    private View finishButton;
    private View proBtn;

    /**
     * Commits the live choice so that a later close or dismiss reports it through back().
     */
    public void saveSelection() {
        savedFrame = selectedFrame;
        savedItem = selectedItem;
    }

    /**
     * Refreshes every page's list so pro badges and locks are drawn again, then hides the ad area.
     */
    public void unlockProFrames() {
        if(this.frameViews != null) {
            for(int i = 0;i < this.frameViews.size();++i) {
                ((FrameBarView)this.frameViews.get(i)).refreshList();
            }
        }

        adView.setVisibility(GONE);
    }

    /**
     * The committed choice passed to back() on close or dismiss. It stays at -1 until finish or
     * saveSelection is first called.
     */
    private int savedFrame = -1;
    private int savedItem = -1;
    /**
     * Delegates to the two-argument constructor, which already builds the views, so the assignment
     * after it stores the same context again.
     */
    public FrameSelectorView(Context context) {
        this(context, null);
        this.context = context;
    }

    private List<FrameBarView> frameViews;
    public FrameSelectorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }
    ViewPager viewPager;
    RelativeLayout freeButton;
    RelativeLayout proButton;
    private TextView nameText;
    private TextView sizeText;
    private TextView freeText;
    View freeIcon;
    private View adView;

    /**
     * Builds the panel. frameListener isn't null-checked in the click handlers set up here, so
     * setFrameListener must be called before the user can tap anything.
     */
    public void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view makes the inflated layout its child, so the findViewById calls
        // below search inside this panel.
        inflater.inflate(R.layout.newframelistview, this, true);

        tabRecyclerView = findViewById(R.id.tab_icon);
        titleText =  findViewById(R.id.title);
        titleText.setText(R.string.bottom_3frame);
        noFrameView =  findViewById(R.id.no_frame);
        noFrameIcon =  findViewById(R.id.no_frame_icon);
        noFrameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // (-1, -1) reports "no frame". The chosen frame's mark is cleared in its set's
                // list, then the stored choice. Full opacity marks no-frame as active, and picking
                // a frame dims it to 0.2.
                frameListener.onItemClick(-1, -1);
                pagerAdapter.applyCurrentSelection();
                selectedFrame = -1;
                selectedItem = -1;
                noFrameIcon.setAlpha(1f);
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabRecyclerView.setLayoutManager(manager);
        bannerAdapter = new BannerAdapter(context, FrameDataLoader.getFrames(AppUtils.appContext));
        // viewPager is assigned only later, in setupPager. This is fine because the listener reads
        // it only when a tab is clicked, after initViews has finished.
        bannerAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switching the page also fires onPageSelected, which sets the same tab again and
                // scrolls the strip to it.
                bannerAdapter.setSelectedPosition(position);
                viewPager.setCurrentItem(position);
            }
        });
        tabRecyclerView.setAdapter(bannerAdapter);

        this.closeButton =  findViewById(R.id.close_bglist);
        this.finishButton =  findViewById(R.id.finish_bglist);

        proBtn = findViewById(R.id.btn_pro);
        ViewUtils.adjustForStatusBar(finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a pro frame is selected: open the purchase screen instead of closing
                if(proBtn.getVisibility() == VISIBLE) {
                    // The purchase screen depends on AppUtils.packageFolder; the last branch is
                    // the fallback for any other value. Every branch opens its screen with a
                    // result request and plays the top-to-bottom animation.
                    if(AppUtils.packageFolder.equals("FoTo")) {
                        if (AppUtils.isRemoteConfigFresh()) {
                            ((Activity)context).startActivityForResult(new Intent(context, BuyProHolidayActivity.class), AppUtils.proRequestCode);
                            ((Activity) context).overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                        } else {
                            openActivity("mobi.alriro.fotocollage.BuyProActivity");
                            ((Activity) context).overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                        }
                    } else if(AppUtils.packageFolder.equals("CollageMaker")) {
                        openActivity("xyz.youworkshop.collagemaker.SubActivity");
                        ((Activity) context).overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                    } else if(AppUtils.packageFolder.equals("InSquare")) {
                        openActivity("mobi.alriro.quicksquarenew.SubActivity2");
                        ((Activity) context).overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                    } else {
                        openActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                        ((Activity) context).overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
                    }

                    return;
                }
                // With no pro frame pending, the live choice becomes the committed one before the
                // panel closes.
                savedFrame = selectedFrame;
                savedItem = selectedItem;
                frameListener.close();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back() gets the last committed choice, which undoes any frame picked since the
                // last finish, and then cancel() closes the panel.
                frameListener.back(savedFrame, savedItem);
                frameListener.cancel();
            }
        });
        this.freeButton = findViewById(R.id.bt_free);
        this.proButton = findViewById(R.id.bt_pro);
        this.nameText =  findViewById(R.id.tv_name);
        this.nameText.setTypeface(AppUtils.secondaryTypeface);
        this.sizeText =  findViewById(R.id.tv_size);
        this.freeIcon = findViewById(R.id.iv_free);
        this.freeText =  findViewById(R.id.tv_free);

        this.adView =  findViewById(R.id.rl_ad);

        setupPager();
        ViewUtils.applyRipple(this.freeButton, this.context);
        ViewUtils.applyRipple(this.proButton, this.context);
        // Opens the same purchase screens as the finish button. Only the non-default branches play
        // a fade animation; the first branch sets none.
        this.proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.packageFolder.equals("FoTo")) {
                    if(AppUtils.isRemoteConfigFresh()) {
                        ((Activity)context).startActivityForResult(new Intent(context, BuyProHolidayActivity.class), AppUtils.proRequestCode);
                    } else {
                        openActivity("mobi.alriro.fotocollage.BuyProActivity");
                    }
                } else if(AppUtils.packageFolder.equals("CollageMaker")) {
                    openActivity("xyz.youworkshop.collagemaker.SubActivity");
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if(AppUtils.packageFolder.equals("InSquare")) {
                    openActivity("mobi.alriro.quicksquarenew.SubActivity2");
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    openActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
                    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });
    }

    /**
     * Looks the class up by name so a screen missing from this build only prints the exception,
     * and nothing opens. The context must be an Activity to start it for a result.
     */
    private void openActivity(@NonNull String clsName) {
        try {
            Class<?> cls = Class.forName(clsName);
            ((Activity)context).startActivityForResult(new Intent(context, cls), AppUtils.proRequestCode);
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    private void setupPager() {
        viewPager =  findViewById(R.id.mypager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a page highlights its tab and scrolls the strip so the tab is in
                // view.
                bannerAdapter.setSelectedPosition(position);
                tabRecyclerView.smoothScrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter builds every page view up front, so frameViews is filled before the pager
        // asks for any page.
        pagerAdapter = new FramePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Detaches the pager from its adapter and drops the reference; setupPager builds a fresh one.
     */
    public void clearAdapter() {
        if(this.viewPager != null) {
            this.viewPager.setAdapter((PagerAdapter)null);
        }
        this.pagerAdapter = null;
    }

    /**
     * Works the same as the close button, but does nothing when no listener has been set.
     */
    public void dismiss() {
        if(this.frameListener != null) {
            this.frameListener.back(this.savedFrame, savedItem);
            this.frameListener.cancel();
        }
    }

    /**
     * Pages are FrameBarViews that are all created in the constructor and kept in frameViews; the
     * pager only adds them to its container and removes them again.
     */
    class FramePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPageView(container, position);
        }

        public FramePagerAdapter() {
            frameViews = new ArrayList<>();

            for(int i = 0; i < PermissionBaseActivity.frameList.size(); ++i) {
                // currentFrameView ends up holding the last page created. Each page keeps its own
                // listener, built with that page's index.
                currentFrameView = new FrameBarView(context, i);
                currentFrameView.setFrameItemListener(new PanelListener() {
                    @Override
                    public void onAdjust(int framePos, int pos) {
                        // Records the live choice before reporting it, then dims the no-frame
                        // button to show that a frame is active.
                        selectedFrame = framePos;
                        selectedItem = pos;
                        frameListener.onItemClick(framePos, pos);
                        noFrameIcon.setAlpha(0.2f);
                    }

                    @Override
                    public void onConfirm() {
                        applyPendingSelection();
                    }

                    @Override
                    public void onToggle(boolean toShow) {
                        // The page passes true while a pro-locked frame is picked, and the finish
                        // button checks this button's visibility to decide between purchase and
                        // close.
                        if(toShow) {
                            proBtn.setVisibility(VISIBLE);
                        } else {
                            proBtn.setVisibility(GONE);
                        }
                    }
                });
                frameViews.add(currentFrameView);
            }

        }

        @Override
        public int getCount() {
            // Reads the static list on each call, so the list must not change size while the pager
            // is showing; frameViews was built from its size at construction.
            return PermissionBaseActivity.frameList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same prebuilt view that addPageView added, and keeps it in frameViews
            // for reuse.
            container.removeView(frameViews.get(position));
        }

        public void applyPendingSelection() {
            if(frameViews != null) {
                // Nothing to apply when no frame is chosen, or when the chosen frame's set is the
                // page already showing. For example, with a choice in set 2 while page 0 shows,
                // page 2's list is told to select the item.
                if (selectedFrame == -1 && selectedItem == -1) {
                    return;
                }
                if (selectedFrame == viewPager.getCurrentItem()) {
                    return;
                }

                frameViews.get(selectedFrame).selectItem(selectedItem);
            }
        }

        public View addPageView(ViewGroup container, int position) {
            // Returns the view itself as the page key, which is why isViewFromObject only compares
            // references.
            container.addView(frameViews.get(position));
            return frameViews.get(position);
        }

        public void applyCurrentSelection() {
            // Runs only when a frame is chosen, and hands the chosen item back to the page of its
            // set.
            if(selectedFrame >= 0) {
                frameViews.get(selectedFrame).selectItem(selectedItem);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
