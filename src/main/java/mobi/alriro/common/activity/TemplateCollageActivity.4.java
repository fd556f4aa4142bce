package mobi.alriro.common.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import midatix.github.com.base_libs.FilterItem;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.BannerUpdateListener;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.bitmap.BitmapLoader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.listener.OnItemClickListener;
import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.sticker.StickerItem;
import midatix.github.com.base_libs.view.AdjustFilterView;
import midatix.github.com.diy_sticker.NewCutoutActivity;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.debug.log.Logger;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.crop.CropForOnepicActivity;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.brushcanvas.activity.Tem_BrushActivity;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.ItemState;
import mobi.alriro.common.utils.BitmapInfo;
import mobi.alriro.common.view.CollageOperationView;
import mobi.alriro.common.view.StickerEditCallback;
import mobi.alriro.common.view.StickerFrameView;
import mobi.alriro.common.widget.BottomBarView;
import mobi.alriro.common.widget.adapter.GalleryCursorAdapter;
import mobi.alriro.module_bgview.newbgview.BgListView;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.view.CollageIconView;
import mobi.alriro.module_gpuimage.AdjustFilterSet;
import mobi.alriro.module_gpuimage.FilterProcessor;
import mobi.alriro.module_gpuimage.activity.AdjustFilterActivity;
import mobi.alriro.module_gpuimage.lib.filter.listener.OnPostFilteredListener;
import mobi.alriro.newsticker.activity.AddStickerActivity;
import mobi.alriro.newsticker.cache.StickerCache;
import mobi.alriro.newsticker.cache.StickerCacheManager;
import mobi.alriro.newsticker.frame.FrameSelectorView;
import mobi.alriro.pattern.PatternPanel;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

public class TemplateCollageActivity extends PermissionBaseActivity implements FragmentManager.OnBackStackChangedListener,
		BannerUpdateListener, OnItemClickListener, StickerEditCallback {
	public static int SIZE_PICK_IMAGE = 6;
	public static int SIZE_PICK_fordiy = 7;
	private AdjustFilterView adjustFilterLayout;
	public AdjustFilterSet adjustInfo;
	private ItemState backBg;
	private BgListView bgImageListView;
	public Bitmap mBitmap;

	private boolean bgUriFlag;
	private Uri bguri;
	private BottomBarView bottomBarView;
	private View btn_template_pro;
	private View filterbottombt;
	private CollageIconView iconListView;
	private InstaTextView instaTextView;
	public ArrayList<FilterItem> list;
	private StickerFrameView selectdiysticker;
	private int templateNumber;
	private ArrayList<Uri> uriList;
	boolean mirror = false;
	boolean flip = false;

	public NewCutoutActivity.DIY DiyType = null;
	private int sys_img_quality = 2048;
	private boolean isChangeBlur = false;

	private Boolean addStascker = false;
	private String clicktag = "color";
	private int bgprogress = 30;
	CollageOperationView collageOperationView;
	FrameSelectorView framerlayout;
	PatternPanel randombglayout;
	private boolean isdiy = false;
	private boolean isonepic = false;
	private String tongji = "tongji";
	int bordertype = 0;
	int scalepos;
	private int seladjustnum;

	/**
	 * Prefers the image layout of the current selection, otherwise falls back to index
	 * seladjustnum of the puzzle's image layouts. Any exception there, such as an index out of
	 * range, yields null, so every caller must handle a null result.
	 */
	private BaseLayoutItem getselectlayout() {
		BaseLayoutItem selectedImageLayout;
		if (collageOperationView.getSelectedLayout() != null) {
			selectedImageLayout = collageOperationView.getSelectedLayout().getSelectedImageLayout();
		} else {
			try {
				selectedImageLayout = (BaseLayoutItem) collageOperationView.getPuzzle().getImageLayouts().get(seladjustnum);
			} catch (Exception e) {
				e.printStackTrace();
				selectedImageLayout = null;
			}
		}
		return selectedImageLayout;
	}

	private void initrec() {
		iconListView = (CollageIconView) findViewById(R.id.icon_list_view);
	}

	/**
	 * Runs only when addStascker is set. It takes the selection handed over through StickerCache's
	 * static list and map, then clears both and the flag so the same picks are not added again.
	 */
	private void doSticker() {
		if (addStascker) {
			List<String> resList = StickerCache.resList;
			if (resList != null && resList.size() > 0) {
				Logger.log("resMap:" + resList);
				for (String assetName : resList) {
					// Analytics parsing sits in its own try so a malformed name only skips the
					// event. The sticker below is still added.
					try {
						CustomEvent event = new CustomEvent("Sticker");
						String[] words;
						// For "stickers/cat_01.png" the part after "/" is split on "_" into
						// ["cat", "01.png"], and the event gets attribute cat=01.png. A name with
						// no "_" throws on words[1] and is caught.
						if (assetName.contains("stickers/")) {
							words = assetName.split("/")[1].split("_");
						} else {
							words = assetName.split("_");
						}
						if (assetName.startsWith("diy")) {
							event.putCustomAttribute("diy", "diy"); //事件logger
						} else {
							event.putCustomAttribute(words[0], words[1]);
						}
						Answers.getInstance().logCustom(event);

						CustomEvent event_many = new CustomEvent(tongji);
						event_many.putCustomAttribute("sticker", words[0]);
						Answers.getInstance().logCustom(event_many);
					} catch (Exception e) {
						e.printStackTrace();
					}


					Logger.log("resMap:" + assetName);
					StickerItem item = StickerCache.resMap.get(assetName);

					addSticker(item);
					StickerCacheManager.getInstance(this).addRecent(item);
				}
			}
			StickerCache.resList = null;
			StickerCache.resMap = null;
			addStascker = false;
		}
	}

	/**
	 * A null or empty list adds nothing. Each path must contain "/" for the event parsing,
	 * otherwise only the event is skipped and the sticker is still added.
	 */
	private void addDiySticker(ArrayList<String> paths) {
		StickerItem item = new StickerItem();
		if (paths != null && paths.size() > 0) {
			for (String name : paths) {

				try {
					CustomEvent event = new CustomEvent("Sticker");
					String[] words;
					words = name.split("/")[1].split("_");
					if (name.startsWith("diy")) {
						event.putCustomAttribute("diy", "diy");//事件logger
					} else {
						event.putCustomAttribute(words[0], words[1]);
					}
					Answers.getInstance().logCustom(event);
					CustomEvent event_sticker = new CustomEvent("Sticker");
					event_sticker.putCustomAttribute("ALL", words[0]);
					Answers.getInstance().logCustom(event_sticker);

				} catch (Exception e) {
					e.printStackTrace();
				}
				item.setContext(getApplicationContext());
				item.setName(name);
				item.setIconFileName(name);
				item.setImageFileName(name);
				item.setIconType(BaseImageRes.ResType.CACHE);
				item.setImageType(BaseImageRes.ResType.CACHE);
				addSticker(item);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		System.gc();
		System.runFinalization();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cleared on every result, before any request code is checked.
		AppUtils.tempBitmap = null;
		// 内购页面返回
		if (requestCode == AppUtils.purchaseRequestCode
				&& resultCode == AppUtils.purchaseResultCode) {
			AdChecker.proPurchased = true;
			// 已获取内购广告权限
			if (AdChecker.isPro(FotoCollageApplication.appContext)) {
				hideAd();
				btn_template_pro.setVisibility(View.GONE);
				findViewById(R.id.filter_pro_button)
						.setVisibility(View.GONE);
				findViewById(R.id.collage_filter_pro_button)
						.setVisibility(View.GONE);
				findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
				filterbottombt.setVisibility(View.VISIBLE);

				if (randombglayout != null) {
					randombglayout.unlockProPatterns();
				}
				if (framerlayout != null) {
					framerlayout.unlockProFrames();
				}
				if (bgImageListView != null) {
					bgImageListView.unlockProBackgrounds();
				}
			}
		}

		// Checked before the null-intent return, so it runs even when the picker returns no data.
		if (requestCode == 1033) {


			startchoosepic(false);
		}

		// Every branch below reads extras or data from the intent.
		if (intent == null)
			return;

		if (requestCode == 3) {
			Uri uri = Uri.parse(intent.getStringExtra("select_single_result_key"));
			Logger.log("添加图片 " + uri.toString());
			onHasSelected(uri);
		} else if (requestCode == 4) {
			if (isdiy) { //DIY
				Uri uri = Uri.parse(intent.getStringExtra("select_single_result_key"));
				if (uri != null) {
					if (uriList == null) {
						uriList = new ArrayList<>();
					}
					uriList.add(uri);
					GalleryCursorAdapter.pendingUris.add(uri);
					// The bottom bar is marked full once the list holds one less than
					// FotoCollageApplication.fontSizeMedium.
					if (uriList.size() == FotoCollageApplication.fontSizeMedium - 1 && bottomBarView != null)
						bottomBarView.setisfull(true);
					collageOperationView.setUriList(uriList);
					if (bgImageListView != null) {
						bgImageListView.setLayoutList(uriList);
					}
					recyAppUriList(uriList);
					getSaveClickBean().setAddPic(true);
				} else {
					Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
				}

			} else {
				Uri uri = Uri.parse(intent.getStringExtra("select_single_result_key"));
				Logger.log("添加图片 " + uri.toString());
				uriList.add(uri);
				if (uriList.size() > 1)
					AppUtils.multiPicSelected = true;

				GalleryCursorAdapter.pendingUris.add(uri);
				getSaveClickBean().setAddPic(true);
				if (bottomBarView != null && uriList != null && uriList.size() != 0) {
					bottomBarView.updateMode(uriList.size(), templateNumber, true);
					// At exactly 20 images the bar shadow is turned off. Any other count turns it
					// back on.
					if (uriList.size() == 20) {
						bottomBarView.shadowEnabled = false;
					} else {
						bottomBarView.shadowEnabled = true;
					}
				} else {
					return;
				}
				// -1 means no stored template, so the default index is used. The icon list must
				// point at templateNumber before iniPuzzle and setimgs rebuild the puzzle.
				templateNumber = getlocalvalue();
				if (templateNumber == -1) {
					templateNumber = getdefultnum();
				}
				iconListView.scrollToPosition(templateNumber);
				iconListView.setSelected(templateNumber);
				iniPuzzle(1);
				setimgs(true);
				refreshIcoList(true);
				recyAppUriList(uriList);

				if (uri == null) {
					return;
				}
				try {
					if (bgImageListView != null) {
						bgImageListView.setLayoutList(uriList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == SIZE_PICK_IMAGE && intent != null) {
			final Uri uri = intent.getData();
			if (uri != null) {
				showProcessDialog();
				// The dialog is shown here and dismissed only inside the callback. The state below
				// (bgprogress 0, clicktag, bguri) marks the background as a user image.
				BitmapCropper.loadBitmap(this, uri, sys_img_quality, new BitmapCropListener() {
					@Override
					public void onBitmapCropFinish(Bitmap bitmap) {

						isChangeBlur = true;

						collageOperationView.setBackground(bitmap);
						if (adjustFilterLayout != null) {
							adjustFilterLayout.setVisibility(View.GONE);
							adjustFilterLayout = null;
						}
						bgprogress = 0;
						dismissProcessDialog();
						clicktag = "img-postion-0";
						bgUriFlag = true;
						backBg.setThumbnail(bitmap);
						bguri = uri;
						getSaveClickBean().setBackground(true);
						try {
							if (uri == null) {
								return;
							}
							if (bgImageListView != null) {
								bgImageListView.addImage(uri);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} else {
				Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 0) { //添加Diy貼圖
			getSaveClickBean().setDiySticker(true);
			addDiySticker(intent.getStringArrayListExtra("data"));
		} else if (requestCode == 1111 && resultCode == -1) {
			getSaveClickBean().setBrush(true);

			// The brush screen hands its result over through a static field. It is cleared at once
			// so the static does not keep the bitmap alive.
			mBitmap = Tem_BrushActivity.resultBitmap;
			Tem_BrushActivity.resultBitmap = null;
			if (mBitmap == null) {
				return;
			}
			float topx = intent.getFloatExtra("topx", -1F);
			float topy = intent.getFloatExtra("topy", -1F);
			float allx = intent.getFloatExtra("allx", -1F);
			float ally = intent.getFloatExtra("ally", -1F);
			// topx falls back to -1 when the extra is absent. In that case the bitmap is added as
			// a plain sticker instead of into an area.
			if (topx != -1) {
				collageOperationView.addBitmapStickerInArea(mBitmap, topx, topy, allx, ally);
			} else {
				collageOperationView.addBitmapSticker(mBitmap, topx, topy, false, 1, "");
			}
			Tem_BrushActivity.resultBitmap = null;
			System.gc();
			System.runFinalization();
		} else if (requestCode == 113) {
			if (resultCode == RESULT_OK) {
				changeselbit(false);
			}

		} else if (requestCode == 114 && resultCode == -1) {
			BitmapInfo bif = null;
			try {
				if (!isdiy && !isonepic) {
					if (collageOperationView != null && getselectlayout() != null) {
						BaseLayoutItem bl = getselectlayout();
						if (bl != null) {
							bif = (BitmapInfo) bl.getBitwithuri();
							// The crop rect is copied out of the static CropImageView.c, so later
							// crops do not change the stored info.
							bif.setCropRect(new Rect(CropImageView.c));
						}
					}
				} else {
					if (collageOperationView.getSelectdiysticker() == null) {
						return;
					}
					bif = collageOperationView.getSelectdiysticker().getInfo();
					bif.setCropRect(new Rect(CropImageView.c));
					Logger.log(CropImageView.d_3 == null);
					// The path is copied, then the static is cleared so the next crop cannot pick
					// up this one. With no path, any earlier stored path is reset to null.
					if (CropImageView.d_3 != null) {
						bif.setCropPath(new Path(CropImageView.d_3));
						CropImageView.d_3 = null;
					} else {
						bif.setCropPath(null);
					}

					// bordertype 3 is applied through changeonepicborder, then set to 4. The bar
					// receives 4 % 4 = 0.
					if (CropForOnepicActivity.b && FotoCollageApplication.isQuickSquareApp() && isonepic) {
						Logger.log("crop " + CropForOnepicActivity.b);
						bordertype = 3;
						changeonepicborder();
						bordertype = 4;
						bottomBarView.setBordertype(bordertype % 4);
						bottomBarView.refresh();
					} else {
						bottomBarView.refresh();
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null here means no layout or sticker was found to apply the crop to.
			if (bif == null) {
				return;
			}

			// One-pic mode reloads the cached pixels. Without an adjust set the crop is applied
			// directly, otherwise it is applied inside the asynchronous filter callback.
			if (isonepic) {
				Bitmap bitmap = BitmapFiles.loadRawPixels(AppUtils.cacheOnePicName);
				getFilterGroup();
				if (adjustInfo == null) {
					setCropBit(bitmap);
				} else {
					FilterProcessor.filterBitmap(bitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap bitmap) {
							setCropBit(bitmap);
						}
					});
				}
			} else {
				Bitmap bt = null;
				if (NewCutoutActivity.DIY.DIY_COLLAGE == DiyType) {
					bt = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
				} else {
					bt = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
				}

				if (bt == null) {
					return;
				}

				// The pixels come fresh from the file, so the mirror and flip state starts over.
				mirror = false;
				flip = false;
				Logger.log(bt.getWidth() + "  " + bt.getHeight());

				if (isdiy) {
					StickerFrameView sw = collageOperationView.getSelectdiysticker();
					if (NewCutoutActivity.DIY.DIY_COLLAGE == DiyType) {
						sw.setOutlineEnabled(false);
					} else {
						sw.setOutlineEnabled(true);
					}

					if (sw == null) {
						Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
						return;
					}

					// The offsets keep the sticker centred. A 400-wide sticker given a 300-wide
					// bitmap moves by (400-300)/2 = 50. Integer division truncates toward zero, so
					// -101/2 is -50.
					int offsetX = (sw.getStickerWidth() - bt.getWidth()) / 2;
					int offsetY = (sw.getStickerHeight() - bt.getHeight()) / 2;
					sw.setBitmap(bt);
					if (offsetX != 0 || offsetY != 0) {
						sw.moveBy(true, offsetX, offsetY);
						collageOperationView.refreshSelectedSticker();
					}
					collageOperationView.getSurfaceView().invalidate();
				} else {
					if (collageOperationView != null) {

						try {
							Bitmap bitmap = getfilterbit(bt, bif);
							BaseLayoutItem bl = getselectlayout();
							if (bl != null) {
								bl.setImageBitmap(bitmap, bl.getDisplayMatrix(), 1.0f, 4.0F);
								// The crop rect is stored again after the new bitmap is set on the
								// layout.
								bif.setCropRect(new Rect(CropImageView.c));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		} else if (requestCode == SIZE_PICK_fordiy) { //Diy 相册回调
			Uri uri = intent.getData();
			Logger.log("相册回调 " + uri);
			if (uri != null) {
				if (uriList == null) {
					uriList = new ArrayList<>();
				}
				uriList.add(uri);

				if (uriList.size() == FotoCollageApplication.fontSizeMedium - 1 && bottomBarView != null)
					bottomBarView.setisfull(true);
				collageOperationView.setUriList(uriList);
				if (bgImageListView != null) {
					bgImageListView.setLayoutList(uriList);
				}
				recyAppUriList(uriList);
				getSaveClickBean().setAddPic(true);
			} else {
				Toast.makeText(FotoCollageApplication.appContext, "The image does not exist!", Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == AddStickerActivity.BrushStickekr && resultCode == -1) {
			changeselbit(true);
		} else if (requestCode == 236 && resultCode == RESULT_OK) {
			int num = intent.getIntExtra("num", 1);
			Logger.log(num);
			instaTextView.addEmoji(num);
		} else if (intent != null && requestCode == 10) {
			Uri uri = intent.getData();
			// The picked image is passed to the cutout screen as DIY. Its result comes back as
			// 4132, which reloads the patterns.
			Intent actintent = new Intent(getApplicationContext(), NewCutoutActivity.class);
			actintent.putExtra("uri", uri.toString());
			actintent.putExtra("type", NewCutoutActivity.DIY.DIY.name());

			startActivityForResult(actintent, 4132);

		} else if (intent != null && requestCode == 4132) {
			Logger.log("图案");
			if (randombglayout != null) {
				randombglayout.reloadPatterns();
			}

		}
	}


	/**
	 * Applies a cropped one-pic bitmap. With scalepos 0 the canvas is resized to the bitmap.
	 * Otherwise the selected sticker takes the bitmap, centred on its old size.
	 */
	private void setCropBit(Bitmap bitmap) {
		Bitmap btc = getOnepiccropandflip(bitmap);
		if (btc == null) {
			return;
		}
		if (scalepos == 0) {

			// The sizes are read before and after changesize, so resizeLayout runs only when the
			// canvas dimensions actually changed.
			float oldwidth = CollageConfig.layoutWidth;
			float oldheight = CollageConfig.layoutHeight;
			changesize(btc.getWidth(), btc.getHeight());

			float newWidth = CollageConfig.layoutWidth;
			float newHeight = CollageConfig.layoutHeight;
			collageOperationView.resetOnePic();
			collageOperationView.setonepicshow(btc);
			collageOperationView.getSelectdiysticker().setBitmap(btc);
			if (newHeight != oldheight || oldwidth != newWidth) {
				collageOperationView.resizeLayout(oldwidth, oldheight, newWidth, newHeight);
			}

		} else {
			StickerFrameView sw = collageOperationView.getSelectdiysticker();
			if (sw == null) {
				Toast.makeText(getApplicationContext(), getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
				return;
			}

			if (sw == null || btc == null) {
				return;
			}

			int offsetX = (sw.getStickerWidth() - btc.getWidth()) / 2;
			int offsetY = (sw.getStickerHeight() - btc.getHeight()) / 2;

			sw.setBitmap(btc);
			if (offsetX != 0 || offsetY != 0) {
				sw.moveBy(true, offsetX, offsetY);
				collageOperationView.refreshSelectedSticker();

			}
		}

		collageOperationView.getSurfaceView().invalidate();

	}

	/**
	 * Reloads the adjusted pixels and applies them to the selected layout, or to the selected
	 * sticker in DIY or one-pic mode. With isdiysicker the pixels are also saved as the one-pic
	 * cache before any filtering.
	 */
	private void changeselbit(boolean isdiysicker) {
		Bitmap bitmap = BitmapFiles.loadRawPixels(AppUtils.adjustedPicFileName);
		if (isdiysicker) {
			if (collageOperationView.getSelectdiysticker() != null) {
				// Later one-pic crops (request 114) reload this cache, so they start from the
				// adjusted pixels.
				BitmapFiles.saveRawPixels(AppUtils.cacheOnePicName, bitmap);
				getFilterGroup();
				if (adjustInfo == null) {
					setStickerBit(bitmap);
				} else {
					FilterProcessor.filterBitmap(bitmap, adjustInfo.getFilterGroup(), new OnPostFilteredListener() {
						@Override
						public void postFiltered(Bitmap bitmap) {
							setStickerBit(bitmap);
						}
					});
				}

			}

		} else {
			if (!isdiy && !isonepic) {
				BaseLayoutItem layoutItem = getselectlayout();
				if (layoutItem != null) {

					BitmapInfo bitmapInfo = (BitmapInfo) layoutItem.getBitwithuri();
					// The stored freeform crop is applied only when a path exists. Otherwise the
					// bitmap is used as loaded.
					if (bitmapInfo.getCropPath() != null) {
						bitmap = CropImageView.a(bitmap, getApplicationContext(), bitmapInfo.getCropPath(), bitmapInfo.getCropRect());
					}

					// Order is crop, horizontal mirror, vertical mirror, then rotation. Rotating
					// before mirroring gives a different image for most angles.
					if (layoutItem.getMirrorH()) {
						bitmap = BitmapLoader.flipHorizontal(bitmap);
					}
					if (layoutItem.getMirrorV()) {
						bitmap = BitmapLoader.flipVertical(bitmap);
					}
					bitmap = BitmapLoader.rotate(bitmap, layoutItem.getDegrees());
					layoutItem.setImageBitmap(bitmap, layoutItem.getDisplayMatrix(), 1.0f, 4.0F);

					// The filters from the adjust screen are stored with the image, then the
					// static handoff is cleared.
					bitmapInfo.setFilters(AdjustFilterActivity.sharedFilters);
				}

				AdjustFilterActivity.sharedFilters = null;
			} else {
				StickerFrameView sw = collageOperationView.getSelectdiysticker();
				if (sw == null) {
					AdjustFilterActivity.sharedFilters = null;
					return;
				}
				sw.setOutlineEnabled(true);
				bitmap = getOnepiccropandflip(bitmap);

				if (bitmap == null) {
					return;
				}

				int offsetX = (sw.getStickerWidth() - bitmap.getWidth()) / 2;
				int offsetY = (sw.getStickerHeight() - bitmap.getHeight()) / 2;

				Logger.trace();

				sw.setBitmap(bitmap);

				// The filters are stored on the sticker's info before the static is cleared, as in
				// the layout branch.
				sw.getInfo().setFilters(AdjustFilterActivity.sharedFilters);
				AdjustFilterActivity.sharedFilters = null;
				if (offsetX != 0 || offsetY != 0) {
					sw.moveBy(true, offsetX, offsetY);
					collageOperationView.refreshSelectedSticker();
				}

				collageOperationView.getSurfaceView().invalidate();
				collageOperationView.refreshStickers();
				collageOperationView.setonepicshow(bitmap);
			}

		}
	}
}
