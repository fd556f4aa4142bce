/*
 * Shop screen with a horizontal tab bar (ShopBarAdapter) kept in step with a ViewPager of ShopItem
 * pages. The "status" extra picks the mode: 0 shows four tabs (all, stickers, backgrounds, fonts),
 * while 1, 2 or 3 shows one category page and hides the bar. Pages are built lazily and cached in
 * the views array, so the pager reuses the same instances. Results from detail screens either
 * refresh the current page or close the shop, a purchase result drops the "sub" entry from the all
 * list, and the back key returns result 1101.
 */
package mobi.alriro.common.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.ViewUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;

import com.example.module_sub.BuyProHolidayActivity;

import mobi.alriro.common.R;

import java.util.List;

public class ShopActivity extends PermissionBaseActivity{
	private MyPagerAdapter adapter;
	/**
	 * Page cache indexed by pager position, sized in the adapter constructor; entries stay null
	 * until instantiateItem builds them, and the array is nulled in onDestroy.
	 */
	private ShopItem[] views;
	/**
	 * Position of the selected page, set by onPageSelected and used by the adapter's update().
	 */
	private int index;
	private ViewPager viewpager;
	private boolean re = false;
	/**
	 * 0 means all four tabs; 1 stickers, 2 backgrounds, 3 fonts, each as a single page.
	 */
	private int status;
	private Boolean isFinish;
	private RecyclerView bar;
	private TextView title_name;
	private static Context ShopContext;
	private Handler handler = new Handler();
	private ShopBarAdapter shopBarAdapter;
	/**
	 * Request code checked in onActivityResult; CLOSE below is a result code that makes the shop
	 * finish with it.
	 */
	private int OPEN=1003;
	private int CLOSE=1006;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 修改底部三键颜色 - [导航栏 背景 白色]
		setContentView(R.layout.activity_shop);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setNavigationBarColor(Color.WHITE);
		}
		if(NotchUtils.hasNotch(this)){//如果有刘海屏
			StatusBarHelper.setStatusBarMode(this,true,true);
			findViewById(R.id.fl).setPadding(0, StatusBarHelper.getStatusBarHeight(this),0,0);
		}

		// Opening the shop always resets both of these flags to false.
		PrefUtils.putPref(AppUtils.appContext, "Show_Pro", "CollageHomeShowPro", false);
		AppUtils.flagE = false;

		isFinish = getIntent().getBooleanExtra("isFinish", false);
		// Must be read before initViewpager, because the adapter constructor sizes the page cache
		// from status.
		status = getIntent().getIntExtra("status", 0);
		// Runs before pages are built since instantiateItem writes to title_name.
		initView();
		bar = (RecyclerView) findViewById(R.id.bar);
		// 0 = horizontal orientation
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
		bar.setLayoutManager(layoutManager);
		// Label order must match the page positions in instantiateItem: 0 all, 1 stickers, 2
		// backgrounds, 3 fonts.
		shopBarAdapter = new ShopBarAdapter(ShopActivity.this, new String[]{getResources().getString(R.string.shop_all), getResources().getString(R.string.bottom_5sticker),getResources().getString(R.string.bottom_4background),getResources().getString(R.string.bottom_6font)});
		shopBarAdapter.setOnClickItem(new ShopBarAdapter.onItemClickListener() {
			@Override
			public void clickItem(int position) {
				// Moving the pager fires onPageSelected, which calls selectView on the bar as
				// well.
				viewpager.setCurrentItem(position);
			}
		});
		bar.setAdapter(shopBarAdapter);
		if (status > 0) {
			bar.setVisibility(View.GONE);
		}
		ShopContext = this;
		// Called after the bar adapter exists, because the page listener calls
		// shopBarAdapter.selectView.
		initViewpager();
	}

	private void initViewpager(){

		viewpager = findViewById(R.id.viewpager);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				index = position;
				shopBarAdapter.selectView(position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		adapter = new MyPagerAdapter();
		viewpager.setAdapter(adapter);
	}

	private void initView() {
		View view = findViewById(R.id.shop_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewUtils.setupBackButton(view, findViewById(R.id.btn_shop_back));
		title_name = (TextView) findViewById(R.id.title_name);
	}

	
	
	// 视图适配器
	class MyPagerAdapter extends PagerAdapter {
		
		public MyPagerAdapter() {
			// The length matches getCount, so a position from the pager always indexes inside the
			// array.
			views = new ShopItem[status > 0 ? 1 : 4];
		}

		@Override
		public int getCount() { // 视图个数
			return status > 0 ? 1 : 4;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) { // View是否由对象产生，直接写相等即可
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// Only detaches the view; the cached instance is kept so instantiateItem can re-add it
			// later.
			container.removeView(views[position]);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) { // 加入View到容器
			// A cached page is re-added as it is, keeping its data and click handler.
			if (views[position] != null) {
				container.addView(views[position]);
				return views[position];
			}
			ShopItem item = new ShopItem(ShopActivity.this, null, isFinish);
			// In single mode the only position is 0 and the title shows the category; a status
			// above 3 leaves the page without data.
			if (status > 0) {
				if (status==1) {
					title_name.setText(R.string.bottom_5sticker);
					item.setData(stickerList);
				} else if (status == 2) {
					title_name.setText(R.string.bottom_4background);
					item.setData(bgList);
				} else if (status == 3) {
					title_name.setText(R.string.bottom_6font);
					item.setData(fontList);
				}
			} else {
				if (position==0) {
					item.setData(allList);
				}else if (position==1) {
					item.setData(stickerList);
				} else if (position == 2) {
					item.setData(bgList);
				} else {
					item.setData(fontList);
				}
			}
			item.setBgClick(new ShopItem.BgClick() {
				@Override
				public void startActivity() {
					// The pro screen depends on AppUtils.packageFolder, and "FoTo" uses the
					// holiday screen when remote config is fresh; every branch launches with
					// proRequestCode so a purchase comes back to onActivityResult.
					if (AppUtils.packageFolder.equals("FoTo")) {
						if (AppUtils.isRemoteConfigFresh()){
							startActivityForResult(new Intent(ShopActivity.this, BuyProHolidayActivity.class), AppUtils.proRequestCode);
						}else {
							startProActivity("mobi.alriro.fotocollage.BuyProActivity");
							overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
						}
						
					} else if (AppUtils.packageFolder.equals("CollageMaker")) {
						startProActivity("xyz.youworkshop.collagemaker.SubActivity");
						overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
					} else if (AppUtils.packageFolder.equals("InSquare")) {
						startProActivity("mobi.alriro.quicksquarenew.SubActivity2");
						overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
					} else {
						startProActivity("piccollage.collagemaker.photoeditor.activity.SubActivity2");
						overridePendingTransition(R.anim.activity_top_to_bottom, R.anim.activity_gradient_hide);
					}
				}
			});
			
			views[position] = item;
			container.addView(views[position]);
			return item;
		}
		
		public void update(int pos){
			// index picks the visible page; pos is handed on to that page as the entry to update.
			if (views[index] != null) {
				views[index].update(pos);
			}
			
		}

		public void updateAll(List<NewBannerBean> beans){
			views[0].updateAll(beans);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refresh result (code 1005, "refresh" true) updates the current page at "position",
		// which defaults to -1 when missing.
		if (requestCode==OPEN&&resultCode == 1005) {
			boolean refresh = data.getBooleanExtra("refresh", false);
			int position = data.getIntExtra("position", -1);
			if (refresh&&adapter!=null) {
				com.debug.log.Logger.log("pos:"+position);
				adapter.update(position);
			}
		} else if (requestCode==OPEN&&resultCode == CLOSE) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (requestCode==AppUtils.proRequestCode&&resultCode == AppUtils.purchaseResultCode) {
			// After a purchase, a first entry in group "sub" is removed and page 0 is redrawn, for
			// example a list [sub, a, b] becomes [a, b].
			if ("sub".equals(allList.get(0).getGroup())) {
				allList.remove(0);
				adapter.updateAll(allList);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so the shop always leaves through overthis with its
		// result.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			overthis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void overthis(){
		Intent intent = new Intent();
		intent.putExtra("re", re);
		// Result 1101 carries the current value of re under "re".
		setResult(1101, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The first page's animation is stopped while the cache still exists; the cache is nulled
		// a few lines later.
		if (views[0] != null) {
			views[0].stopProAnimation();
		}
        if (viewpager!=null) {
            // Clearing the adapter makes the pager drop its pages before the cache is released.
            viewpager.setAdapter(null);
        }

		adapter=null;
		views=null;
	}

	/**
	 * Finds the pro screen by class name at runtime; a name that does not resolve is printed and
	 * nothing is launched.
	 */
	private void startProActivity(String className) {
		try {
			Class c = Class.forName(className);
			Intent proIntent = new Intent(ShopActivity.this, c);
			startActivityForResult(proIntent, AppUtils.proRequestCode);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	}
}
