/*
 * Lets the user refine a cutout with a brush over a copy of NewCutoutActivity.oldBit, then crops
 * the painted result to the bounds in cutterSize, saves it as PNG files on external storage and
 * returns the saved path to the caller. onCreate copies the source bitmap. initView then wires the
 * brush layout, the brush-shape list and the size slider, and initButton attaches the undo, redo,
 * confirm and exit handlers. The static cut flag and cutterSize array are shared outside the
 * instance, and onDestroy resets cut to true. Undo and redo button states are refreshed through
 * the RepealListener callback repeal.
 */
package midatix.github.com.diy_sticker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.CoordinateUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.dialog.ConfirmDialog;
import midatix.github.com.base_libs.path.PackageUtils;
import midatix.github.com.diy_sticker.adapter.BrushShapeAdapter;
import midatix.github.com.diy_sticker.brush.BanSeekBar;
import midatix.github.com.diy_sticker.brush.DiyBrushView;
import midatix.github.com.diy_sticker.view.NewBrushLayout;

import com.debug.log.Logger;

import java.io.File;

public class NewDiyBrushActivity extends PermissionBaseActivity implements DiyBrushView.RepealListener {
    /**
     * Selects which background ClickBtnAlpha shows next: true swaps in the grid, false restores
     * the original image. Because it is static it outlives the activity, so onDestroy resets it.
     */
    public static boolean cut = true;
    /**
     * Crop bounds laid out as [minX, minY, maxX, maxY] in brush-view pixels. This class only reads
     * and clamps the array, so it must already hold four entries when confirm is pressed.
     */
    public static float[] cutterSize;
    public static int DIYBRUSH_REQUESET = 1023;
    /**
     * Result code passed to setResult together with the saved file path.
     */
    public static int DIYBRUSH_RESULT = 1024;
    private BrushShapeAdapter brushShapeAdapter;
    private DiyBrushView diyBrushView;
    private View brushgo;
    private View brushback;
    private View btn_addok;
    private View btn_addfinish;
    private ImageView baseImage;
    private RecyclerView rec;
    private RelativeLayout rl_edit;
    public LinearLayout rl_show;
    private ImageView round;
    private BanSeekBar seekBar;

    /**
     * The brush view's layer captured before the first grid swap. Confirm restores it, so the
     * saved result is not drawn over the grid.
     */
    private Bitmap oldBitmap;
    /**
     * Tiled grid background, built once on the first toggle at the brush view's size.
     */
    private Bitmap gridBitmap;

    private Bitmap bgBitmap;
    private NewBrushLayout brushlayout;
    /**
     * Full path of the full-size PNG, returned to the caller as the "data" extra.
     */
    private String directory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_layout_edit_layout);
        int systemNavColor = Color.BLACK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(systemNavColor);
        }
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setStatusBarStyle(this,false,true);
            findViewById(R.id.square_top_bar).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0,0);
        }
        // Without a source bitmap the activity finishes before initView, so the view fields stay
        // null; onDestroy checks brushlayout for that case.
        if (NewCutoutActivity.oldBit == null) {
            finish();
            return;
        }
        // Makes a mutable ARGB_4444 copy, which uses 2 bytes per pixel instead of 4. A 1080x1920
        // image therefore takes about 4 MB rather than 8 MB.
        bgBitmap= NewCutoutActivity.oldBit.copy(Bitmap.Config.ARGB_4444, true);
        initView();
        initButton();
    }

    private void initButton() {
        btn_addfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a 100 ms delay, onKey shows the discard dialog if there are brush changes;
                // otherwise the activity finishes at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean needSave = onKey();
                        if(!needSave){
                            finish();
                        }
                    }
                }, 100);
            }
        });
        brushback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanclick ignores taps that arrive within 500 ms of the last accepted one.
                if(!isCanclick())return;
                showProcessDialog();
                // Undo runs first, and repealMethod then re-enables or dims both history buttons
                // to match the new stack state.
                diyBrushView.undo();
                repealMethod();
                dismissProcessDialog();
            }
        });
        brushgo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isCanclick())return;
                showProcessDialog();
                diyBrushView.redo();
                repealMethod();
                dismissProcessDialog();
            }
        });
        btn_addok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                showProcessDialog();
                // Puts the original layer back in case the grid is showing, so getResultBitmap
                // works on the real image.
                if (oldBitmap != null) {
                    diyBrushView.setLastBrush(oldBitmap);
                }
                Bitmap Brushbitmap = diyBrushView.getResultBitmap();
                Bitmap lastBrush_cut = null;

                // Clamps the bounds to the view. For example, [-5, 10, 1200, 800] on a 1080x1920
                // view becomes [0, 10, 1080, 800], giving a 1080x790 crop at (0, 10).
                if (cutterSize[0] < 0) cutterSize[0] = 0;
                if (cutterSize[1] < 0) cutterSize[1] = 0;
                if (cutterSize[2] > diyBrushView.getWidth())
                    cutterSize[2] = diyBrushView.getWidth();
                if (cutterSize[3] > diyBrushView.getHeight())
                    cutterSize[3] = diyBrushView.getHeight();

                Logger.log("minx:" + String.valueOf(cutterSize[0]));
                Logger.log("minx:" + String.valueOf(cutterSize[1]));
                Logger.log("minx:" + String.valueOf(cutterSize[2]));
                Logger.log("minx:" + String.valueOf(cutterSize[3]));

                try {
                    // The crop runs only when both spans are positive. createBitmap throws if the
                    // region leaves the source; the catch shows a toast and returns, keeping the
                    // activity open.
                    if (cutterSize[2] - cutterSize[0] > 0 && cutterSize[3] - cutterSize[1] > 0)
                        lastBrush_cut = Bitmap.createBitmap(Brushbitmap, (int) cutterSize[0], (int) cutterSize[1], (int) (cutterSize[2] - cutterSize[0]), (int) (cutterSize[3] - cutterSize[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProcessDialog();

                    Toast.makeText(NewDiyBrushActivity.this, R.string.imgload_faile, Toast.LENGTH_SHORT).show();
                    return;
                }



                // Two folders are built from the package-derived name, one for full-size stickers
                // and one for small ones, and each is created if missing.
                String name = PackageUtils.getFolderName(getApplicationContext().getPackageName());
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + name + AppUtils.stickerDirName;
                File fileTmpPath = new File(filePath);
                if (!fileTmpPath.exists()) {
                    fileTmpPath.mkdirs();
                }

                String tempFilePath = Environment.getExternalStorageDirectory().getPath() + "/" + name + AppUtils.smallStickerDirName;
                File tempFileTmpPath = new File(tempFilePath);
                if (!tempFileTmpPath.exists()) {
                    tempFileTmpPath.mkdirs();
                }

                // 保存图片到本地文件夹
                String fileName = "diy_" +System.currentTimeMillis() + ".png";
                directory = filePath + "/" + fileName;

                // Writes the small and full-size files from the cropped bitmap. The progress
                // dialog closes before the raw pixels are also written to
                // AppUtils.adjustedPicFileName.
                BitmapFiles.saveScaledPair(tempFilePath + "/" + fileName, directory, lastBrush_cut);
                dismissProcessDialog();
                BitmapFiles.saveRawPixels(AppUtils.adjustedPicFileName, lastBrush_cut);
                Intent data = new Intent();
                data.putExtra("data", directory);
                setResult(DIYBRUSH_RESULT, data);
                finish();
            }
        });
    }

    private boolean canclick = true;

    /**
     * Accepts at most one call per 500 ms. The first call clears the flag and schedules its reset;
     * calls in between return false.
     */
    private boolean isCanclick() {
        if (canclick) {
            canclick = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, 500);
            return true;
        } else {
            return false;
        }
    }

    private void initView() {
        brushlayout = findViewById(R.id.brushlayout);
        diyBrushView = brushlayout.getDiyBrushView();
        diyBrushView.setRepeal(this);
        baseImage = brushlayout.getImageView();
        rl_edit = findViewById(R.id.rl_edit);
        // Waits until rl_edit has been measured so setImage gets real width and height values. The
        // listener removes itself, so the image is set only once.
        rl_edit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                rl_edit.getViewTreeObserver().removeOnPreDrawListener(this);

                brushlayout.setImage(bgBitmap,rl_edit.getWidth(),rl_edit.getHeight());

                return true;
            }
        });

        brushgo = findViewById(R.id.btn_go);
        brushback = findViewById(R.id.btn_back);
        btn_addok = findViewById(R.id.btn_addok);
        btn_addfinish = findViewById(R.id.btn_addfinish);
        rec = (RecyclerView) findViewById(R.id.rec);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置为横向排列
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rec.setLayoutManager(layoutManager);

        brushShapeAdapter = new BrushShapeAdapter(this);
        rec.setAdapter(brushShapeAdapter);

        brushShapeAdapter.setOnItemClickListener(new BrushShapeAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int postion) {
                // Position 0 turns eraser mode on, 1 turns it off and 2 toggles the background;
                // any other position does nothing.
                switch (postion) {
                    case 0:
                        diyBrushView.setEraser(true);
                        break;
                    case 1:
                        diyBrushView.setEraser(false);
                        break;
                    case 2:
                        ClickBtnAlpha();
                        break;
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            brushgo.setBackgroundResource(R.drawable.ripple_bg);
            brushback.setBackgroundResource(R.drawable.ripple_bg);
            btn_addok.setBackgroundResource(R.drawable.ripple_bg);
            btn_addfinish.setBackgroundResource(R.drawable.ripple_bg);
        }

        round = (ImageView) findViewById(R.id.show_size_real_time);
        rl_show = (LinearLayout) findViewById(R.id.rl_show);
        seekBar = (BanSeekBar) findViewById(R.id.alpharlpicbar);
        seekBar.setBanMode(true);
        // The listener is attached after this call, so the starting value 50 does not reach
        // setPaintSize or the preview through it.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动条停止拖动的时候调用
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Hides the size preview 150 ms after the thumb is released.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CoordinateUtils.animateHide(rl_show);
                                rl_show.setVisibility(View.GONE);
                            }
                        });
                    }
                }, 150);

            }

            //拖动条开始拖动的时候调用
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖动条进度改变的时候调用
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change updates the paint size, shows the preview panel with the number and
                // resizes the preview circle.
                diyBrushView.setPaintSize(progress);
                rl_show.setVisibility(View.VISIBLE);
                TextView show_size_real_size_tv = (TextView) findViewById(R.id.show_size_real_size_tv);
                show_size_real_size_tv.setText(progress + "");
                changeBrushSize(progress);
            }
        });
        // Eraser mode is the starting tool, applied through the brush view's queue 300 ms after
        // setup.
        diyBrushView.postDelayed(new Runnable() {
            @Override
            public void run() {
                diyBrushView.setEraser(true);

            }
        },300);
    }

    private void changeBrushSize(int progress) {

        // The radius is the progress divided by the layout's paint ratio, with a minimum of 1 so
        // the preview never has zero size. For example, with a ratio of 2, progress 50 gives
        // radius 25 and a 50x50 circle, while progress 1 gives 0, raised to 1, and a 2x2 circle.
        int radius = (int) (progress / NewBrushLayout.getPaintRatio());
        if (radius == 0) radius = 1;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) round.getLayoutParams();
        layoutParams.width = radius * 2;
        layoutParams.height = radius * 2;
        round.setLayoutParams(layoutParams);
    }

    /**
     * A button with nothing to undo or redo is made unclickable and dimmed to 0.1 alpha.
     */
    private void repealMethod() {
        boolean canundo = diyBrushView.canUndo();
        boolean canredo = diyBrushView.canRedo();
        if (canundo) {
            brushback.setClickable(true);
            brushback.setAlpha(1f);
        } else {
            brushback.setClickable(false);
            brushback.setAlpha(0.1f);
        }
        if (canredo) {
            brushgo.setClickable(true);
            brushgo.setAlpha(1f);
        } else {
            brushgo.setClickable(false);
            brushgo.setAlpha(0.1f);
        }
    }


    /**
     * Makes sure both bitmaps exist, then swaps the base image and the brush layer together. When
     * cut is true the grid goes in; otherwise the original image and the saved layer return. cut
     * is then flipped for the next tap.
     */
    private void ClickBtnAlpha() {

        getOldBitmap();
        getGridBitmap();

        if (cut) {

            baseImage.setImageBitmap(gridBitmap);
            diyBrushView.setLastBrush(gridBitmap);
        } else {
            baseImage.setImageBitmap(
                    bgBitmap);
            diyBrushView.setLastBrush(oldBitmap);
        }
        cut = !cut;
    }

    //获取旧图片
    public void getOldBitmap() {
        // Only the first call captures the layer, so it holds the state from before any grid swap.
        if (oldBitmap == null)
            oldBitmap = diyBrushView.getLastBrush();
    }

    //获取网格图
    public void getGridBitmap() {
        if (gridBitmap == null) {
            // Needs the brush view to be laid out, since its size sets the bitmap size. A REPEAT
            // shader tiles btn_canvas across the whole canvas.
            gridBitmap = Bitmap.createBitmap(diyBrushView.getWidth(), diyBrushView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(gridBitmap);
            Bitmap toolImg = BitmapFactory.decodeResource(getResources(),
                    R.drawable.btn_canvas);
            BitmapShader bs = new BitmapShader(toolImg, Shader.TileMode.REPEAT,
                    Shader.TileMode.REPEAT);
            Paint paint = new Paint();
            paint.setShader(bs);
            canvas.drawPaint(paint);
        }
    }


    @Override
    protected void onDestroy() {
        // Resets the layout and the static cut flag so the next instance starts with the grid as
        // the next toggle, then drops both cached bitmaps.
        super.onDestroy();
        Logger.log("销毁");
        if(brushlayout!=null) {
            brushlayout.reset();
        }
        cut = true;
        gridBitmap = null;
        oldBitmap = null;
    }

    @Override
    public void repeal() {
        repealMethod();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When onKey has shown the dialog, super.onKeyDown is skipped and the dialog decides
        // whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean needSave = onKey();
            if(needSave){
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when brush changes exist and the discard dialog was shown.
     */
    private boolean onKey(){
        if(brushlayout!=null){
            if(brushlayout.hasBrushChanges()){
                dialogCancel();
                return true;
            }
        }
        return false;
    }

    protected void dialogCancel() {
        // No dialog is shown while the activity is finishing. OK dismisses the dialog and
        // finishes, dropping the changes; Cancel only dismisses it.
        if (!isFinishing()) {
            final ConfirmDialog exitDialog = new ConfirmDialog(this);

            exitDialog.show();
            exitDialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                    finish();
                }
            });
            exitDialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });
        }
    }
}
