/*
 * Crop editor with two switchable option panels, one of crop ratios and one of shapes, built as
 * CropModeItemView children of the recparent layout with only one visible at a time. The launching
 * Intent picks the starting panel with the boolean extra "isShapeCrop" and the output target with
 * "isFormOnePic". Picks from either panel become a crop mode on the CropImageView, and confirming
 * either replaces AppUtils.currentBitmap with the crop or writes it to the file named by
 * AppUtils.adjustedPicFileName. The static shapeMode and lastShapeSelected keep the panel state
 * and the panel of the last confirmed pick after the activity is gone.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.files.BitmapFiles;
import midatix.github.com.base_libs.view.SmartRadioButton;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

public class CropForOnepicActivity extends PermissionBaseActivity {
    public SmartRadioButton shapeRadioButton;
    public SmartRadioButton cropRadioButton;
    private CropImageView cropImageView;
    private LinearLayout recParent;
    private boolean isFromOnePic;
    private CropModeItemView cropSettingView;
    private CropModeItemView shapeSettingView;

    /**
     * Static, so both values outlive this activity and are shared by every instance in the
     * process; shapeMode follows setShapeMode, lastShapeSelected is written only on confirm.
     */
    public static boolean shapeMode;
    public static boolean lastShapeSelected;
    /**
     * True when the latest pick came from the shape panel; it stays false if nothing is picked, so
     * confirming without a pick records false even in shape mode.
     */
    boolean shapeSettingSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropforonepic_test);
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setupStatusBar(this,
                    false, true);
            findViewById(R.id.crop_root_view).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        boolean isShapeCrop = getIntent().getBooleanExtra("isShapeCrop", false);
        // Callers must use this exact key; without it the default false sends the crop to the file
        // instead of the shared bitmap.
        isFromOnePic = getIntent().getBooleanExtra("isFormOnePic", false);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1.0f);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setImageBitmap(AppUtils.currentBitmap);
        recParent = (LinearLayout) findViewById(R.id.recparent);
        cropRadioButton = (SmartRadioButton) findViewById(R.id.btn_crop);
        shapeRadioButton = (SmartRadioButton) findViewById(R.id.btn_shape);

        // The two panels differ only in the boolean passed here, and each gets its own listener
        // below.
        cropSettingView = new CropModeItemView(this, false);
        shapeSettingView = new CropModeItemView(this, true);

        cropSettingView.setSettingItem(new OnCropItemSelectedListener() {
            @Override
            public void onItemSelected(CropRatioItem cropRatioItem) {
                shapeSettingSelected = false;
                // Checks run in order: a zero on either ratio side gives FREE before the type is
                // looked at; type -1 gives CUSTOM at the item ratio, e.g. 4:3; type 1 gives
                // CIRCLE; any other type hands over the path name first and then sets DIY together
                // with the item's ratio.
                if (cropRatioItem.getRatioX() == 0 || cropRatioItem.getRatioY() == 0) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else if (cropRatioItem.getType() == -1) {
                    cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                    cropImageView.setCustomRatio(cropRatioItem.getRatioX(), cropRatioItem.getRatioY());
                } else if (cropRatioItem.getType() == 1) {
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                } else {
                    cropImageView.setpathname(cropRatioItem.getPathName());
                    cropImageView.setCropMode(CropImageView.CropMode.DIY, cropRatioItem.getRatioX(), cropRatioItem.getRatioY());
                }
            }
        });

        shapeSettingView.setSettingItem(new OnCropItemSelectedListener() {
            @Override
            public void onItemSelected(CropRatioItem cropRatioItem) {
                // Same mapping as the crop panel; the only difference is that this listener marks
                // the pick as coming from the shape panel.
                shapeSettingSelected = true;
                if (cropRatioItem.getRatioX() == 0 || cropRatioItem.getRatioY() == 0) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else if (cropRatioItem.getType() == -1) {
                    cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                    cropImageView.setCustomRatio(cropRatioItem.getRatioX(), cropRatioItem.getRatioY());
                } else if (cropRatioItem.getType() == 1) {
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                } else {
                    cropImageView.setpathname(cropRatioItem.getPathName());
                    cropImageView.setCropMode(CropImageView.CropMode.DIY, cropRatioItem.getRatioX(), cropRatioItem.getRatioY());
                }

            }
        });

        shapeSettingView.setVisibility(View.GONE);

        // Both panels stay attached and switching only toggles visibility, so each keeps its own
        // views and scroll position while hidden.
        recParent.addView(cropSettingView);
        recParent.addView(shapeSettingView);

        // init state
        setShapeMode(isShapeCrop);
        bindButtons();
    }

    private void bindButtons() {
        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcessDialog();
                // With isFromOnePic the crop replaces the shared static bitmap in memory;
                // otherwise it goes to the file. The result Intent is empty either way, so the
                // caller reads the shared bitmap or the file.
                if (isFromOnePic) {
                    AppUtils.currentBitmap = cropImageView.getCroppedBitmap();
                } else {
                    BitmapFiles.saveRawPixels(AppUtils.adjustedPicFileName, cropImageView.getCroppedBitmap());
                }
                cropImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setResult(RESULT_OK, new Intent());
                        finish();
                        // Copied inside the delayed runnable, so it changes only when the user
                        // confirms, 500 ms after the tap; backing out leaves the previous value.
                        lastShapeSelected = shapeSettingSelected;
                    }
                }, 500);
            }
        });

        cropRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShapeMode(false);
            }
        });

        shapeRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShapeMode(true);
            }
        });
    }

    /**
     * Keeps the static flag, the two radio buttons and the panel visibility in step: true checks
     * the shape button and shows the shape panel, false does the reverse. It uses the radio
     * buttons, so it can only run after they are looked up in onCreate.
     */
    private void setShapeMode(boolean isShape) {
        shapeMode = isShape;
        if (isShape) {
            cropRadioButton.setCheck(false);
            shapeRadioButton.setCheck(true);
        } else {
            cropRadioButton.setCheck(true);
            shapeRadioButton.setCheck(false);
        }
        showSettingView(isShape);
    }

    private void showSettingView(boolean isShape) {
        if (isShape) {
            cropSettingView.setVisibility(View.GONE);
            shapeSettingView.setVisibility(View.VISIBLE);
        } else {
            shapeSettingView.setVisibility(View.GONE);
            cropSettingView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapLoader.releaseImage(cropImageView);
        cropImageView = null;
    }
}
