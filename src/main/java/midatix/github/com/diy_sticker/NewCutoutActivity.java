/*
 * Lets the user cut a region out of a picture, either by drawing freely or by choosing a listed
 * shape, and then passes the result on. onCreate picks the source: a shared image or a "uri" extra
 * goes through BitmapCropper.cropBitmap, while the DIY_COLLAGE type takes AppUtils.currentBitmap.
 * Either way the bitmap is stored in the static oldBit and handed to NewCutoutLayout once the
 * layout has been measured. The cut button builds the result on a worker thread and posts COMPLETE
 * to mHandler, which continues on the main thread. The isdiy flag says whether free drawing or a
 * shape is active, and it decides what both the worker and the handler do.
 */
package midatix.github.com.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PathMeasure;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PrefUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.path.PackageUtils;
import midatix.github.com.base_libs.resource.CachedBitmapRes;
import midatix.github.com.base_libs.prefs.FirstRunStore;
import midatix.github.com.diy_sticker.adapter.CutoutShapeAdapter;
import midatix.github.com.diy_sticker.view.CutoutShapeLayout;
import midatix.github.com.diy_sticker.view.CutoutView;
import midatix.github.com.diy_sticker.view.NewCutoutLayout;

import com.debug.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCutoutActivity extends PermissionBaseActivity
{
	/**
	 * Message codes that mHandler switches on.
	 */
	private final static int COMPLETE = 1;
	private final static int ERROR = 0;

	private NewCutoutLayout cutoutLayout;
	private FrameLayout cutoutContent;
	private FrameLayout btn_cutclear;
	private CutoutShapeLayout shapeLayout;
	private LinearLayout temptype_ll;
	// 自由热剪
	// 单张热剪
	// 拼图热剪
	private DIY type;
	private Uri imageUri;
	private List<String> list = new ArrayList<String>();
	private Map<String, CachedBitmapRes> resMap = new HashMap<String, CachedBitmapRes>();

	/**
	 * Used as the result code, not a request code, when a DIY-type cutout returns its saved file
	 * path in the "data" extra.
	 */
	public static final int REQUESETIMG = 4132; // 返回

	/**
	 * true means free-drawing mode. It starts true so the delayed showList in initView is not
	 * skipped. showList then switches to shape mode and registers its listener, and showDiy
	 * switches straight back, so the screen opens in drawing mode with the shape list visible.
	 */
	private Boolean isdiy = true;
	public RelativeLayout brush_guide_rl;

	private String directory;

	public enum DIY
	{
		DIY_COLLAGE, ONEPIC, DIY
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the brush screen's result is handled; its "data" extra becomes directory and is
		// passed back through setDiyResult.
		if ((requestCode == NewDiyBrushActivity.DIYBRUSH_REQUESET)
				&& (resultCode == NewDiyBrushActivity.DIYBRUSH_RESULT))
		{
			directory = data.getStringExtra("data");
			setDiyResult();
		}
	};

	private void setDiyResult()
	{
		// The DIY type returns the saved path with result code REQUESETIMG. DIY_COLLAGE finishes
		// with -1, the value of RESULT_OK, and an empty Intent.
		if (type == DIY.DIY)
		{
			Intent intent = new Intent();
			intent.putExtra("data", directory);
			setResult(REQUESETIMG, intent);
			finish();
		}
		else
		{
			setResult(-1, new Intent());
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ds_activity_cutout);
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			this.getWindow().setNavigationBarColor(0xFF000000);
		}
		// On notched screens the top bar gets top padding equal to the status bar height, so its
		// content starts below that area.
		if (NotchUtils.hasNotch(this))
		{
			StatusBarHelper.setStatusBar(this, false, true);
			findViewById(R.id.square_top_bar).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
		}
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			this.getWindow().setNavigationBarColor(0xFF000000);
		}
		// The guide overlay shows while the stored flag is true, which is also the default when
		// nothing is stored. The first tap hides it and stores false, so it is not shown again.
		Boolean makeup_guide = (Boolean)PrefUtils.getPref(this,
				"makeup_sticker_guide", "makeup_guide", true);
		brush_guide_rl = (RelativeLayout)findViewById(R.id.brush_guide_rl);
		if (AppUtils.useAnimatedGuide)
		{
			if (makeup_guide)
			{
				ImageView img_guide = (ImageView)findViewById(R.id.brush_img_guide);
				brush_guide_rl.setVisibility(View.VISIBLE);
				AppUtils.loadImageRetry(brush_guide_rl, img_guide,
						R.drawable.makeup_animation);
				brush_guide_rl.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						brush_guide_rl.setVisibility(View.GONE);
						PrefUtils.putPref(NewCutoutActivity.this, "makeup_sticker_guide", "makeup_guide", false);
					}
				});
			}
		}
		else
		{
			if (makeup_guide)
			{
				ImageView img_guide = (ImageView)findViewById(R.id.brush_img_guide);
				brush_guide_rl.setVisibility(View.VISIBLE);
				img_guide.setImageResource(R.drawable.xiujian_42);
				brush_guide_rl.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						brush_guide_rl.setVisibility(View.GONE);
						PrefUtils.putPref(NewCutoutActivity.this, "makeup_sticker_guide", "makeup_guide", false);
					}
				});
			}
		}
		Intent in = getIntent();
		String action = in.getAction();
		String type = in.getType();
		// A shared image arrives as ACTION_SEND with an EXTRA_STREAM Uri, and a share without one
		// shows a warning and finishes. Other launches may pass a "uri" string, which is parsed.
		if (Intent.ACTION_SEND.equals(action) && type != null)
		{
			if (type.startsWith("image/"))
			{
				imageUri = in.<Uri>getParcelableExtra(Intent.EXTRA_STREAM); // 得到的是路径
				if (imageUri == null)
				{
					Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
		else
		{
			if (in != null)
			{
				String uri = in.getStringExtra("uri");
				if (uri != null)
				{
					imageUri = Uri.parse(uri);
				}
			}
		}

		// initView must run before the branch below, because both sources hand their bitmap to
		// cutoutLayout.
		initView();
		Logger.log("imageUri " + imageUri);
		String typeStr = getIntent().getStringExtra("type");
		// A missing or different "type" extra falls to the DIY branch, which needs imageUri;
		// DIY_COLLAGE needs AppUtils.currentBitmap instead.
		if (DIY.DIY_COLLAGE.name().equals(typeStr))
		{
			this.type = DIY.DIY_COLLAGE;
			if (cutoutLayout != null)
			{
				if (AppUtils.currentBitmap == null)
				{

					Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				oldBit = AppUtils.currentBitmap;
				// The pre-draw listener waits until the layout has been measured, so setImage gets
				// its real width and height. It removes itself so the image is set only once.
				cutoutLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
				{
					@Override
					public boolean onPreDraw()
					{
						cutoutLayout.getViewTreeObserver().removeOnPreDrawListener(this);
						cutoutLayout.setImage(oldBit, cutoutLayout.getWidth(), cutoutLayout.getHeight());
						return true;
					}
				});
			}
		}
		else
		{
			if (imageUri == null)
			{
				Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			this.type = DIY.DIY;
			BitmapCropper.cropBitmap(this, imageUri, 1200, new BitmapCropListener()
			{
				@Override public void onBitmapCropFinish(Bitmap bitmap)
				{
					dismissProcessDialog();
					// A null bitmap from the cropper ends the activity with an error toast.
					if (bitmap == null)
					{
						Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					if (cutoutLayout != null)
					{
						oldBit = bitmap;
						cutoutLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
						{
							@Override
							public boolean onPreDraw()
							{
								cutoutLayout.getViewTreeObserver().removeOnPreDrawListener(this);
								cutoutLayout.setImage(oldBit, cutoutLayout.getWidth(), cutoutLayout.getHeight());
								return true;
							}
						});
					}
				}
			});
		}

	}

	/**
	 * Static, so the bitmap is held beyond this instance. mHandler checks it before opening
	 * NewDiyBrushActivity.
	 */
	public static Bitmap oldBit;

	private void initView()
	{
		cutoutContent = (FrameLayout)findViewById(R.id.cutout_content);
		temptype_ll = (LinearLayout)findViewById(R.id.temptype_ll);
		cutoutLayout = (NewCutoutLayout)findViewById(R.id.layout_cutout_new);
		FrameLayout btn_cutoutback = (FrameLayout)findViewById(R.id.btn_cutoutback);
		FrameLayout btn_cutout = (FrameLayout)findViewById(R.id.btn_cutout);
		btn_cutclear = (FrameLayout)findViewById(R.id.btn_cutclear);
		if (android.os.Build.VERSION.SDK_INT >= 21)
		{
			btn_cutoutback.setBackgroundResource(R.drawable.ripple_bg);
			btn_cutout.setBackgroundResource(R.drawable.ripple_bg);
			btn_cutclear.setBackgroundResource(R.drawable.ripple_bg);
		}

		// The shape list is created once and fills temptype_ll.
		if (shapeLayout == null)
		{
			shapeLayout = new CutoutShapeLayout(getApplicationContext());
			FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			temptype_ll.addView(shapeLayout, layout);
		}
		btn_cutoutback.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// After 100 ms, back asks for confirmation through onKey when a cutout exists;
				// otherwise it finishes directly.
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{

						if (!onKey())
						{
							finish();
						}
					}
				}, 100L);
			}
		});

		btn_cutout.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				AppUtils.getShareHolder().logEvent("DiySticker - DIY complete");
				if (shapeLayout != null)
				{
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shapeLayout.getHeight());
					animation.setDuration(200);
					shapeLayout.startAnimation(animation);
				}
				// In drawing mode, the press is refused with a toast while cutoutLayout.isReady()
				// returns true.
				if (isdiy && cutoutLayout.isReady())
				{
					Toast.makeText(NewCutoutActivity.this, getText(R.string.diysticker_isnull), Toast.LENGTH_SHORT).show();
					return;
				}

				// The result is built on a worker thread. COMPLETE is posted to mHandler, so the
				// next step, opening an activity or finishing, runs on the main thread.
				new Thread(new Runnable()
				{
					public void run()
					{
						showProcessDialog();
						try
						{
							Thread.sleep(300);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						AppUtils.cutoutBitmap = cutoutLayout.getResultBitmap();
						// 是手绘 就只是记录位置
						if (isdiy)
						{
							// PathMeasure with forceClosed true walks CutoutView.cutoutPath one
							// length unit at a time and widens the box to include every sampled
							// point. For example, a square from (10,20) to (110,120) yields {10,
							// 20, 110, 120}, stored as left, top, right, bottom.
							PathMeasure measureT = new PathMeasure(CutoutView.cutoutPath, true);
							float[] pos = new float[2];
							measureT.getPosTan(0, pos, null);
							float left = pos[0];
							float right = pos[0];
							float top = pos[1];
							float bottom = pos[1];
							float distance = 0;
							while (distance < measureT.getLength())
							{
								float d = distance++;
								pos = new float[2];
								measureT.getPosTan(d, pos, null);
								if (pos[0] < left)
								{
									left = pos[0];
								}
								if (pos[0] > right)
								{
									right = pos[0];
								}
								if (pos[1] < top)
								{
									top = pos[1];
								}
								if (pos[1] > bottom)
								{
									bottom = pos[1];
								}
							}
							Logger.log("保存：" + left);
							Logger.log("保存：" + right);
							Logger.log("保存：" + top);
							Logger.log("保存：" + bottom);
							NewDiyBrushActivity.cutterSize = new float[]{left, top, right, bottom};
						}
						else
						{
							// 单独抠图
							// 初始化路径
							String packageName = PackageUtils.getFolderName(getApplicationContext().getPackageName());
							// The same timestamped file name is used in both the sticker and
							// small-sticker folders. The sticker-folder path is kept in the
							// directory field, which setDiyResult returns to the caller.
							String directory = Environment.getExternalStorageDirectory().getPath()
								+ "/" + packageName + AppUtils.stickerDirName;
							File dir = new File(directory);
							if (!dir.exists())
							{
								dir.mkdirs();
							}
							String temp = Environment.getExternalStorageDirectory().getPath()
								+ "/" + packageName + AppUtils.smallStickerDirName;
							File dirTemp = new File(temp);
							if (!dirTemp.exists())
							{
								dirTemp.mkdirs();
							}
							String fileName = "diy" + "_" + System.currentTimeMillis() + ".png";
							NewCutoutActivity.this.directory = directory + "/" + fileName;
							temp = temp + "/" + fileName;
							BitmapFiles.saveScaledPair(temp, NewCutoutActivity.this.directory, AppUtils.cutoutBitmap);

							BitmapFiles.saveRawPixels(AppUtils.adjustedPicFileName, AppUtils.cutoutBitmap);
						}
						// Posted in both branches, so the process dialog is dismissed either way.
						mHandler.sendEmptyMessage(COMPLETE);
					}
				}).start();
			}
		});

		btn_cutclear.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				cutoutLayout.redo();
			}
		});
		cutoutLayout.setOnPointerMoveListener(new CutoutView.OnPointerMoveListener()
		{
			@Override
			public void pointerMove()
			{

			}
		});
		mHandler.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				cutoutLayout.setLocationParam(NewCutoutActivity.this);
				showList();
				showDiy();
			}
		}, 350);
	}

	/**
	 * Turns on drawing in the layout and shows the clear button; if drawing mode is already on, it
	 * does nothing.
	 */
	public void showDiy()
	{
		if (isdiy)
		{
			return;
		}
		isdiy = true;
		cutoutLayout.setDraw(true);
		btn_cutclear.setVisibility(View.VISIBLE);

	}

	/**
	 * Leaves drawing mode: applies mode 1, disables drawing, hides the clear button and shows the
	 * shape list. Tapping item 0 returns to drawing; other items call applyMode with their
	 * position and then showList.
	 */
	public void showList()
	{
		if (!isdiy)
		{
			return;
		}
		isdiy = false;
		cutoutLayout.applyMode(1, false);
		cutoutLayout.setDraw(false);
		btn_cutclear.setVisibility(View.GONE);
		cutoutLayout.applyMode(1, false);
		cutoutLayout.setDraw(false);
		btn_cutclear.setVisibility(View.GONE);
		temptype_ll.setVisibility(View.VISIBLE);
		shapeLayout.setOnItemClickListener(new CutoutShapeAdapter.OnItemClickListener()
		{
			@Override
			public void itemClick(View view, int position)
			{
				if (position == 0)
				{
					showDiy();
				}
				else
				{
					cutoutLayout.applyMode(position, true);
					showList();
				}
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		cutoutLayout.undo();
		brush_guide_rl.setVisibility(View.GONE);
	}

	private boolean isFrist()
	{
		// Returns true only while the stored value is not "1", and it stores "1" at once, so later
		// calls return false.
		String first = FirstRunStore.getValue(getApplicationContext(), "diy", "first");
		if ("1".equals(first))
		{
			return false;
		}
		first();
		return true;
	}

	private void first()
	{
		FirstRunStore.putValue(getApplicationContext(), "diy", "first", "1");
	}

	protected void dialogCancel()
	{
		// OK closes the dialog and finishes the activity; Cancel only closes the dialog.
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.show();
		dialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				finish();
			}
		});
		dialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When onKey has shown the confirmation dialog, super.onKeyDown is skipped, so the default
		// back handling does not run for this press.
		if (keyCode == KeyEvent.KEYCODE_BACK && onKey())
		{
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean onKey()
	{
		// Returns true and shows the confirmation dialog only when the layout reports an existing
		// cutout.
		if (cutoutLayout != null && cutoutLayout.hasCutout())
		{
			dialogCancel();
			return true;
		}
		return false;
	}

	/**
	 * Created as a field initializer on the thread that builds the activity, so handleMessage runs
	 * on the main thread even for messages sent by the worker.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case ERROR:
					dismissProcessDialog();
					break;
				case COMPLETE:
                                    dismissProcessDialog();
                                    // In drawing mode COMPLETE opens NewDiyBrushActivity for a
                                    // result, which onActivityResult handles; a null oldBit ends
                                    // the activity with a toast instead. In shape mode the saved
                                    // path is returned directly through setDiyResult.
                                    if (isdiy)
                                    {
                                        if (oldBit == null){
                                            Toast.makeText(NewCutoutActivity.this, R.string.picerrortoast, 0).show();
                                            finish();
                                            return;
                                        }
                                        Intent intent = new Intent(NewCutoutActivity.this, NewDiyBrushActivity.class);
                                        startActivityForResult(intent, NewDiyBrushActivity.DIYBRUSH_REQUESET);
                                    }
                                    else
                                    {
                                        setDiyResult();
                                    }
                                    break;
				default:
					break;
			}
		}
	};

}
