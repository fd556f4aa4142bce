/*
 * Loads a bitmap, shows it, and renders GPUImage filter chains on it when buttons are tapped or
 * seek bars are dragged. Every render builds a fresh GPUImage from sourceBitmap, so effects
 * replace one another rather than stacking, and each output is stored in resultBitmap and shown in
 * imageView. tintFilter and soulOutFilter are kept after their buttons create them so seek bars 4
 * and 5 can retune the same instances; until then those bars do nothing but update the button
 * text. Picking an image goes through the system picker, onActivityResult, and loadSourceImage,
 * which sets sourceBitmap.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.Utils.BitmapLoader;

import com.debug.log.Logger;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;

import java.io.File;
import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.module_gpuimage.lib.filter.gpu.GPUImageFilterCreator;
import mobi.alriro.module_gpuimage.lib.filter.gpu.adjust.GPUImageHighlightAndShadowTintFilter;
import mobi.alriro.module_gpuimage.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;
import mobi.alriro.module_gpuimage.lib.filter.special.GpuSoulOutFilter;

public class Test2Activity extends AppCompatActivity {

    ImageView imageView;
    Uri sourceUri;
    /**
     * Latest rendered output; every render method overwrites it instead of reading it.
     */
    Bitmap resultBitmap;
    /**
     * Input of every render; filters always run against this bitmap, never against resultBitmap.
     */
    Bitmap sourceBitmap;
    GPUImageFilter currentFilter;
    /**
     * Created only by applyHighlightShadowTint; seekBar4 returns early while it is null.
     */
    GPUImageHighlightAndShadowTintFilter tintFilter;
    /**
     * Created only by applySoulOutEffect; seekBar5 retunes this same instance.
     */
    GpuSoulOutFilter soulOutFilter;
    int requestCode = 111;
    /**
     * applySoulOutEffect clears it before adding, so it holds at most the latest soul-out filter.
     */
    ArrayList<GPUImageFilter> filterHistory = new ArrayList<>();
    /**
     * Set by seekBar1 as progress / 255, so 0..255 maps to 0.0..1.0.
     */
    float levelInput;//输入黑点
    SeekBar seekBar1;
    SeekBar seekBar2;
    SeekBar seekBar3;
    SeekBar seekBar4;
    SeekBar seekBar5;
    Button valueButton;
    /**
     * Starts at 1 so applyLevelsAndRgb has a neutral middle value before seekBar2 moves.
     */
    float saturation = 1;
    float gamma = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        // The same button opens the image picker and also shows the latest seek bar progress as
        // its text.
        valueButton = findViewById(R.id.xuantu);
        valueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen image comes back through onActivityResult under requestCode.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, requestCode);
            }
        });
        findViewById(R.id.old).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the unfiltered source without clearing resultBitmap.
                if (sourceBitmap != null) {
                    imageView.setImageBitmap(sourceBitmap);
                }
            }
        });
        findViewById(R.id.lvjing1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySunEffect(0);
            }
        });
        findViewById(R.id.sejie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLevelsAndRgb();
            }
        });

        findViewById(R.id.ceshi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCurveAndContrast();
            }
        });
        findViewById(R.id.ceshi2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySoulOutEffect();
            }
        });
        findViewById(R.id.ceshi3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The curve filter is rebuilt from the asset on every tap.
                applyFilter(GPUImageFilterCreator.createFilter(getApplicationContext(), "myt/c27.acv"));
            }
        });
        findViewById(R.id.mengban).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyLookupFilter();
            }
        });
        findViewById(R.id.colorchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Red goes in as the first colour and blue as the second, each channel at 0.9 of
                // full intensity.
                GPUImageFalseColorFilter gpuImageFalseColorFilter = new GPUImageFalseColorFilter();
                float[] firstColor = new float[]{0.9f, 0, 0};
                gpuImageFalseColorFilter.setFirstColor(firstColor);
                float[] secondColor = new float[]{0, 0, 0.9f};
                gpuImageFalseColorFilter.setSecondColor(secondColor);
            }
        });
        findViewById(R.id.keli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCurrentFilterFirst();
            }
        });
        findViewById(R.id.keli2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCurrentFilterSecond();
            }
        });
        findViewById(R.id.gaoguang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyHighlightShadowTint();
            }
        });

        seekBar1 = findViewById(R.id.sk1);
        seekBar2 = findViewById(R.id.sk2);
        seekBar3 = findViewById(R.id.sk3);
        seekBar4 = findViewById(R.id.sk4);
        seekBar5 = findViewById(R.id.sk5);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 51 gives 51 / 255 = 0.2, then the whole levels render reruns
                // from the source.
                levelInput = progress / 255.0f;
                valueButton.setText(String.valueOf(progress));
                applyLevelsAndRgb();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueButton.setText(String.valueOf(progress));
                // Divided by 100, so progress 150 gives 1.5 and 100 gives the neutral 1.0.
                saturation = progress / 100.0f;
                applyLevelsAndRgb();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueButton.setText(String.valueOf(progress));
                // Progress 255 gives 1.0, the same as the field's starting value.
                gamma = progress / 255.0f;
                applyLevelsAndRgb();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignored until the gaoguang button has created tintFilter.
                if (tintFilter == null) {
                    return;
                }
                // Progress 50 sets intensity 0.5; the same instance is reapplied, so its highlight
                // and shadow colours stay.
                tintFilter.setShadowTintIntensity(progress / 100.0f);
                applyFilter(tintFilter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The text updates even while soulOutFilter is still null.
                valueButton.setText(String.valueOf(progress));
                if (soulOutFilter == null) {
                    return;
                }
                // The raw progress value goes in unscaled.
                soulOutFilter.setAlpha(progress);
                applyFilter(soulOutFilter);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        imageView = findViewById(R.id.showiv);
        // With no URI, loadSourceImage shows only the bundled asset at startup.
        sourceUri = null;
        loadSourceImage();
    }

    private void applySunEffect(int factor) {
        // The only render method that checks for a missing source before building GPUImage.
        if (sourceBitmap == null) {
            return;
        }
        GPUImage gpuImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        gpuImage.setImage(sourceBitmap);
        FilterType sun1 = FilterType.sun1;
        // Builds the sun1 preset from the factory and renders it alone in a one-filter group.
        GPUImageFilter filter = GPUFilterFactory.createFilter(getApplicationContext(), sun1);
        filterGroup.addFilter(filter);
        gpuImage.setFilter(filterGroup);
        resultBitmap = gpuImage.getBitmapWithFilterApplied();
        imageView.setImageBitmap(resultBitmap);
    }

    private void applyLevelsAndRgb() {
        // Each call rebuilds the chain from the three shared fields, so moving any of seekBar1 to
        // seekBar3 rerenders with the current values of all three.
        GPUImage gpuImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        gpuImage.setImage(sourceBitmap);
        GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
        // GPUImageLevelsFilter.setMin(min, mid, max) applies to every channel: levelInput is the
        // input black point, saturation the middle value, and gamma the maximum.
        levelsFilter.setMin(levelInput, saturation, gamma);
        filterGroup.addFilter(levelsFilter);

        GPUImageRGBFilter RGBFilter = new GPUImageRGBFilter(levelInput * 2, saturation, gamma * 2);
        gpuImage.setFilter(filterGroup);
        resultBitmap = gpuImage.getBitmapWithFilterApplied();
        imageView.setImageBitmap(resultBitmap);
    }

    private void applyCurveAndContrast() {
        // Filters in a group run in the order added: levels, contrast, the tone curve from the acv
        // asset, then the tone-map image. Reordering them changes the output.
        GPUImage gpuImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        gpuImage.setImage(sourceBitmap);
        GPUImageLevelsFilter levelsFilter = new GPUImageLevelsFilter();
        // Raises both the input and output black points to 2/255 and leaves mid and max at 1.
        levelsFilter.setMin(2f / 255f, 1, 1, 2f / 255f, 1);
        filterGroup.addFilter(levelsFilter);
        // In GPUImageContrastFilter 1.0 leaves contrast unchanged, so 1.16 raises it slightly.
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(1.16f);
        filterGroup.addFilter(contrastFilter);

        GPUImageFilter acvFilter = GPUImageFilterCreator.createFilter(getApplicationContext(), "filter/acv/quxian.acv");
        filterGroup.addFilter(acvFilter);
        GPUImageFilter lookupFilter = GPUImageFilterCreator.createFilterOfClass(getApplicationContext(), "filter/lookupnew/3/Lifestyle-jianbian2.png", GPUImageToneCurveMapFilter.class);
        filterGroup.addFilter(lookupFilter);

        gpuImage.setFilter(filterGroup);
        resultBitmap = gpuImage.getBitmapWithFilterApplied();
        imageView.setImageBitmap(resultBitmap);
    }

    private void applyFilter(GPUImageFilter gpuImageFilter) {
        // Shared by most buttons and by seekBar4 and seekBar5: wraps one filter in a group,
        // renders it against sourceBitmap, stores the result and shows it.
        GPUImage gpuImage = new GPUImage(getApplicationContext());
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        gpuImage.setImage(sourceBitmap);
        filterGroup.addFilter(gpuImageFilter);
        gpuImage.setFilter(filterGroup);
        resultBitmap = gpuImage.getBitmapWithFilterApplied();
        imageView.setImageBitmap(resultBitmap);
    }

    private void applySoulOutEffect() {
        filterHistory.clear();
        // Stored in a field so seekBar5 can later change its alpha and rerender.
        soulOutFilter = new GpuSoulOutFilter(50f);
        filterHistory.add(soulOutFilter);
        applyFilter(soulOutFilter);
    }

    private void applyLookupFilter() {
        Logger.logTrace();
        // Builds the same tone-map filter that applyCurveAndContrast uses, but renders it alone.
        GPUImageFilter filter = GPUImageFilterCreator.createFilterOfClass(getApplicationContext(), "filter/lookupnew/3/Lifestyle-jianbian2.png", GPUImageToneCurveMapFilter.class);

        applyFilter(filter);
    }

    private void applyCurrentFilterFirst() {
        Logger.logTrace();
        applyFilter(currentFilter);
    }

    private void applyCurrentFilterSecond() {
        Logger.logTrace();
        applyFilter(currentFilter);

    }

    private void applyHighlightShadowTint() {
        // The highlight tint is red and the shadow tint blue; afterwards seekBar4 changes only the
        // shadow intensity on this instance.
        tintFilter = new GPUImageHighlightAndShadowTintFilter(0, 0);
        tintFilter.setHighlightTintColor(Color.RED);
        tintFilter.setShadowTintColor(Color.BLUE);
        applyFilter(tintFilter);
    }

    private void loadSourceImage() {
        // When a URI is set, the cropper's listener replaces sourceBitmap and resultBitmap with
        // the cropped image and shows it.
        Logger.logObject(sourceUri);
        if (sourceUri != null) {
            BitmapCropper.cropBitmap(getApplicationContext(), sourceUri, 1024, new BitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    sourceBitmap = bitmap;
                    resultBitmap = sourceBitmap;
                    imageView.setImageBitmap(resultBitmap);
                }
            });
        }
        // The bundled asset is then loaded and shown whether or not a URI is set.
        sourceBitmap = BitmapLoader.loadBitmap(getResources(), "filter/test.jpg", 2);

        resultBitmap = sourceBitmap;
        imageView.setImageBitmap(resultBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not compared, so any successful result is handled. A missing intent or
        // URI throws inside the try and is caught, logged and answered with a toast.
        if (resultCode == Activity.RESULT_OK) {
            try {
                // URIs whose text contains "content" are passed to UriFiles.toFile, which returns a File
                // that is rewrapped as a file URI. Other URIs are used unchanged.
                if (data.getData().toString().contains("content")) {
                    File imageFile = com.isseiaoki.simplecropview.util.UriFiles.toFile(this, data.getData());
                    sourceUri = Uri.fromFile(imageFile);
                } else {
                    sourceUri = data.getData();
                }
                loadSourceImage();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
