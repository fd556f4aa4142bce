/*
 * Hosts a four-page ViewPager for choosing a background pattern: page 0 picks an image, 1 a
 * layout, 2 the adjust bar and 3 a color. A row of four buttons and the pager's page-change
 * callback both keep one icon highlighted (opacity 1.0, the rest 0.6) in step with the shown page.
 * The page views live in static fields, so they are built once, reused whenever the pager
 * re-instantiates a position, and shared until release clears them. Pages 1 to 3 open only after
 * the image page reports a chosen pattern. The two top buttons end the session through the
 * PatternListener passed to setBgClick.
 */
package mobi.alriro.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.view.AdjustFilterView;
import com.debug.log.Logger;

public class PatternPanel extends RelativeLayout {


	/**
	 * Static page caches shared by all panels. createPage fills them lazily, and release sets them
	 * back to null so the next panel builds fresh pages.
	 */
	public static ColorBarView colorPage;
	public static RandomLayoutBar layoutPage;
	Context context;
	LinearLayout layoutTop;
	View finishButton;
	private View closeButton;
	View imgIcon;
	View layoutIcon;
	View colorIcon;
	View randomColorButton;
	View randomImgButton;
	View randomLayoutButton;
	public static RandomImageViewPager imagePage;

	public ViewPager pager;
	public PatternPagerAdapter pagerAdapter;
	public static PatternChangeBar changeBarPage;
	private View seekbarButton;
	private View seekbarIcon;
	public int selectedIndex = -1;
	PatternListener bgListener;
    private boolean hideButtons;

    /**
     * hideButtons is stored before initViews because initViews reads it to hide the finish and
     * close buttons.
     */
    public PatternPanel(Context context, AttributeSet attrs, boolean hideButtons) {
		super(context, attrs);
		this.context = context;
        this.hideButtons = hideButtons;
		initViews();
	}
	public void setBgClick(PatternListener listener){
		bgListener=listener;
	}
	public PatternPanel(Context context, boolean hideButtons) {
        this(context,null, hideButtons);
		this.context = context;
	}

	public void resetImagePage() {

		if (imagePage != null) {
			imagePage.clearFirstSelection();
		}

	}

	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.newrandombglistview, this, true);
		layoutTop = (LinearLayout) findViewById(R.id.list_top);

		finishButton = findViewById(R.id.finish_bglist);
		closeButton=findViewById(R.id.finish_close);
        if (hideButtons) {
            finishButton.setVisibility(GONE);
            closeButton.setVisibility(GONE);
        }
		ViewUtils.setupButton(finishButton);
		// Finish path: drop the first selection, return the image page to its saved position, then
		// report saveFinally before close. Nothing happens if page 0 was never created.
		finishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (imagePage != null) {
					imagePage.clearFirstSelection();
					imagePage.restoreSavedPosition();
					bgListener.saveFinally();
					bgListener.close();
				}

			}
		});
		// Close path: keep the current selection, then report startFinally before close, the
		// opposite outcome to the finish button.
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagePage != null) {
					imagePage.applyCurrentSelection();
					bgListener.startFinally();
					bgListener.close();
				}
			}
		});
		randomImgButton = findViewById(R.id.random_img);
		randomLayoutButton = findViewById(R.id.random_layout);
		randomColorButton = findViewById(R.id.random_color);
		seekbarButton=findViewById(R.id.random_seekbar);

		imgIcon = findViewById(R.id.iv_img);
		layoutIcon = findViewById(R.id.iv_layout);
		colorIcon = findViewById(R.id.iv_color);
		seekbarIcon=findViewById(R.id.iv_seekbar);

		randomImgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0, false);
				layoutIcon.setAlpha(0.6f);
				colorIcon.setAlpha(0.6f);
				imgIcon.setAlpha(1.0f);
				seekbarIcon.setAlpha(0.6f);

			}
		});
		randomLayoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagePage != null) {
					// A false getBitmap means no pattern is chosen yet, so the page stays hidden
					// and a toast asks for one. The seekbar and color buttons apply the same gate.
					if (!imagePage.getBitmap()) {
						Toast.makeText(context, R.string.select_pattern, Toast.LENGTH_SHORT)
								.show();
					} else {
						 pager.setCurrentItem(1, false);

						imgIcon.setAlpha(0.6f);
						layoutIcon.setAlpha(1.0f);
						colorIcon.setAlpha(0.6f);
						seekbarIcon.setAlpha(0.6f);
					}
				}
			}
		});
		seekbarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!imagePage.getBitmap()) {
					Toast.makeText(context, R.string.select_pattern, Toast.LENGTH_SHORT)
							.show();
				} else {
					 pager.setCurrentItem(2, false);

                    // Unlike the other tabs, opening the adjust page also asks the listener to
                    // show the adjust view.
                    bgListener.showadjust();

					imgIcon.setAlpha(0.6f);
					layoutIcon.setAlpha(0.6f);
					colorIcon.setAlpha(0.6f);
					seekbarIcon.setAlpha(1.0f);
				}
			}
		});

		randomColorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!imagePage.getBitmap()) {
					Toast.makeText(context, R.string.select_pattern, Toast.LENGTH_SHORT)
							.show();
				} else {
					 pager.setCurrentItem(3, false);

					imgIcon.setAlpha(0.6f);
					layoutIcon.setAlpha(0.6f);
					colorIcon.setAlpha(1.0f);
					seekbarIcon.setAlpha(0.6f);
				}
			}
		});
		initPager();
	}

	private void initPager() {
		pager = (ViewPager) findViewById(R.id.mypager);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Swipes reach here too, so the icon highlight follows the page whether it was
				// chosen by button or by gesture. Any index other than 0 to 2 is treated as the
				// color page.
				if (arg0 == 0) {
					 pager.setCurrentItem(0, false);

					layoutIcon.setAlpha(0.6f);
					colorIcon.setAlpha(0.6f);
					imgIcon.setAlpha(1.0f);
					seekbarIcon.setAlpha(0.6f);
				} else if (arg0 == 1) {
					 pager.setCurrentItem(1, false);

					imgIcon.setAlpha(0.6f);
					layoutIcon.setAlpha(1.0f);
					colorIcon.setAlpha(0.6f);
					seekbarIcon.setAlpha(0.6f);
				} else if(arg0==2){
					 pager.setCurrentItem(2, false);

					imgIcon.setAlpha(0.6f);
					layoutIcon.setAlpha(0.6f);
					colorIcon.setAlpha(0.6f);
					seekbarIcon.setAlpha(1.0f);
				}else {
					 pager.setCurrentItem(3, false);

					imgIcon.setAlpha(0.6f);
					layoutIcon.setAlpha(0.6f);
					colorIcon.setAlpha(1.0f);
					seekbarIcon.setAlpha(0.6f);
				}

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

		// An existing adapter is kept. Page 0 is then shown with its icon highlighted as the start
		// state.
		if (pagerAdapter == null) {
			pagerAdapter = new PatternPagerAdapter();
		}
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0, false);
		layoutIcon.setAlpha(0.6f);
		colorIcon.setAlpha(0.6f);
		imgIcon.setAlpha(1.0f);
        seekbarIcon.setAlpha(0.6f);
	}


	/**
	 * Removing the adapter takes the pages off the pager before the static references are cleared.
	 * Afterwards pagerAdapter and the page fields are null, so methods that use them without a
	 * check need a new panel.
	 */
	public void release() {

		if (pager != null) {
			pager.setAdapter(null);
		}

		layoutTop = null;

		pagerAdapter = null;
		imagePage = null;
		layoutPage = null;
		colorPage = null;
		changeBarPage=null;
	}

	class PatternPagerAdapter extends PagerAdapter {

		public PatternPagerAdapter() {
		}

		@Override
		public int getCount() {
			// Fixed at four pages: image, layout, adjust bar, color. destroyItem and createPage
			// map positions in this same order.
			return 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// An identity check is enough because instantiateItem returns the page view itself as
			// the key object.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only detaches the view; the static reference is kept so createPage can re-add the
			// same page with its state.
			if (position == 0) {
				container.removeView(imagePage);
			} else if (position == 1) {
				container.removeView(layoutPage);
			} else if(position==2){
				container.removeView(changeBarPage);
			}else{
				container.removeView(colorPage);
			}
			Logger.log("" + position);
		}

		/**
		 * Returns the cached page for the position, or builds it once and hands it the listener
		 * before adding it. Page 0 also runs initPager before it is added.
		 */
		public View createPage(ViewGroup container, int position) {
			if (position == 0) {
				if (null != imagePage) {
					container.addView(imagePage);
					return imagePage;
				} else {
					imagePage = new RandomImageViewPager(context);
					imagePage.setBgclick(bgListener);
					imagePage.initPager();
					container.addView(imagePage);
					return imagePage;
				}
			} else if(position==1){
				if (null != layoutPage) {
					container.addView(layoutPage);
					return layoutPage;
				} else {
					layoutPage = new RandomLayoutBar(context);
					layoutPage.setBgclick(bgListener);
					container.addView(layoutPage);

					return layoutPage;
				}
			}
			else if(position==2){
				// Re-adding a cached page is wrapped in try, so an exception is printed instead of
				// propagating and the cached page is still returned.
				if (null != changeBarPage) {
					try {
						container.addView(changeBarPage);
					}catch (Exception ex){
						ex.printStackTrace();
					}

					return changeBarPage;
				} else {
					changeBarPage = new PatternChangeBar(context);
					changeBarPage.setBgclick(bgListener);
					container.addView(changeBarPage);
					return changeBarPage;
				}
			}else{
				if (null != colorPage) {
					try {
						// Each time the color page is shown it takes the image page's automatic
						// colors, but only a non-null, non-empty list replaces what it holds.
						if (imagePage.getAutoColor() != null && imagePage.getAutoColor().size()> 0)
							colorPage.setAutoColor(imagePage.getAutoColor());

						container.addView(colorPage);
					} catch (Exception ex){
						ex.printStackTrace();
					}
					return colorPage;
				} else {
					colorPage = new ColorBarView(context);
					if (imagePage.getAutoColor() != null && imagePage.getAutoColor().size()> 0)
					colorPage.setAutoColor(imagePage.getAutoColor());
					colorPage.setBgclick(bgListener);
					container.addView(colorPage);

					return colorPage;
				}
			}
		}

		/**
		 * Returns false, and the view is not added, while position 2 has never been built.
		 */
		public  boolean addStickerToBar(AdjustFilterView adjustObject){
			Logger.log("");
			if(changeBarPage!=null) {
				Logger.log("");
				changeBarPage.addStickerToSeekbar(adjustObject);
				return true;
			}
			return false;
		}
	}


	/**
	 * Same steps as the finish button but without close, and the listener call is skipped when
	 * none is set.
	 */
	public void finishWithSave() {
		if (imagePage != null) {
			imagePage.clearFirstSelection();
			imagePage.restoreSavedPosition();
		}
		if(bgListener!=null)
			bgListener.saveFinally();
	}

	public void onFinished() {

	}

	/**
	 * refreshImagePage, applyImageParams and setPager call the image page directly, so page 0 must
	 * already be built; reloadPatterns below checks first.
	 */
	public void refreshImagePage() {
		imagePage.refreshPages();

	}
	public void addStickerView(AdjustFilterView adjustObject){
		Logger.log("");
		pagerAdapter.addStickerToBar(adjustObject);

	}
	public void applyImageParams(int backgroundId, int colorIndex) {
		imagePage.setPagePosition(backgroundId, colorIndex);
	}

	public void setPager(int index){
		imagePage.setPager(index);
	}

	public void reloadPatterns(){
		if(imagePage!=null)
			imagePage.refreshPageSelection();
	}

	/**
	 * After a purchase: the sets are rebuilt, so locked ones lose their badge and show their motifs.
	 */
	public void unlockProPatterns(){
		if(imagePage!=null)
			imagePage.refreshPages();
	}
}
