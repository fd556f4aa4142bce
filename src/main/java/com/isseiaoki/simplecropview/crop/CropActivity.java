/*
 * Shows a crop editor for the bitmap in the static AppUtils.currentBitmap, with a horizontal strip
 * of ratio choices below it. Tapping a strip entry turns the tapped CropRatioItem, read back from
 * the tag that CropTextAdapter sets on its label, into a crop mode on the CropImageView.
 * Confirming writes the cropped bitmap to the file named by AppUtils.adjustedPicFileName and
 * returns RESULT_OK with an empty Intent, so the caller reads the result from that file.
 */
package com.isseiaoki.simplecropview.crop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.Utils.BitmapLoader;
import midatix.github.com.base_libs.files.BitmapFiles;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.R;

public class CropActivity extends PermissionBaseActivity {
    private CropImageView cropImageView;
    TextView appLogoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_);
        // On notched screens the root view is padded by the status bar height so the layout starts
        // below the bar.
        if (NotchUtils.hasNotch(this)) {
            StatusBarHelper.setupStatusBar(this,
                    false, true);
            findViewById(R.id.crop_root_view).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        // The view starts in FREE mode with guides shown only on touch; whatever bitmap sits in
        // AppUtils.currentBitmap when onCreate runs is the one cropped.
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setTouchPaddingInDp(10);
        cropImageView.setInitialFrameScale(1.0f);
        cropImageView.setBackgroundColor(Color.BLACK);


        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);


        cropImageView.setImageBitmap(AppUtils.currentBitmap);


        final RecyclerView lv = (RecyclerView) findViewById(R.id.crop_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv.setLayoutManager(manager);


        final CropTextAdapter adapt = new CropTextAdapter(this);
        lv.setAdapter(adapt);

        adapt.setItemClickListener(new CropTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The adapter passes its label view here, tagged with the CropRatioItem. Checks
                // run in order: a zero on either ratio side wins over the type, so a 0:0 item of
                // type 1 gives FREE, not CIRCLE; type -1 gives CUSTOM at the item's ratio, e.g.
                // 16:9; type 1 gives CIRCLE; any other type hands over the path name and then
                // switches to DIY.
                CropRatioItem tcr = (CropRatioItem) view.getTag();

                if (tcr.getRatioX() == 0 || tcr.getRatioY() == 0
                        ) {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } else if (tcr.getType() == -1) {
                    cropImageView.setCropMode(CropImageView.CropMode.CUSTOM);
                    cropImageView.setCustomRatio(tcr.getRatioX(),tcr.getRatioY());
                } else if (tcr.getType() == 1){
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                } else {
                    cropImageView.setpathname(tcr.getPathName());
                    cropImageView.setCropMode(CropImageView.CropMode.DIY);
                }
            }
        });


        findViewById(R.id.btn_crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_crop_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving runs on the main thread right after the dialog is shown; the 500 ms
                // delayed runnable then closes the dialog, sets the result and finishes.
                showProcessDialog();
                BitmapFiles.saveRawPixels(AppUtils.adjustedPicFileName, cropImageView.getCroppedBitmap());
                cropImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }, 500);

            }
        });

        appLogoText = (TextView) findViewById(R.id.app_logo_txt);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is applied again each time the activity comes back to the
        // foreground.
        appLogoText.setText(R.string.singlebar_12crop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapLoader.releaseImage(cropImageView);
        cropImageView = null;
    }
}
