/*
 * Shows the image whose Uri arrives as the launching Intent's data in a zoomable view, loaded
 * through Glide. The view's maximum height and the decoded size both come from the screen width
 * minus the size45 dimension, so the image fits above the toolbar area. On notched screens the
 * root view is pushed down by the status bar height, and the back button simply finishes.
 */
package mobi.alriro.common.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import midatix.github.com.base_libs.Utils.ScreenUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;

import com.bumptech.glide.Glide;

import mobi.alriro.common.R;
import mobi.alriro.common.view.ZoomImageView;

public class SharePhotoActivity extends PermissionBaseActivity {

    ZoomImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);
        if (NotchUtils.hasNotch(this)) {  // 如果有刘海屏
            View viewById = findViewById(R.id.share_photo_root_view);
            viewById.setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        photoView = (ZoomImageView) findViewById(R.id.SharePhoto);
        photoView.setMaxHeight(ScreenUtils.getScreenWidth(this));
        // The maximum height ends as screen width minus size45, for example 1080 - 135 = 945
        // pixels.
        photoView.setMaxHeight(ScreenUtils.getScreenWidth(this) - (int) getResources().getDimension(R.dimen.size45));
        Intent intent = getIntent();
        intent.getStringExtra("shareUri");
        Uri pathUri = intent.getData();
        // Glide decodes at width by (width - size45), the same box as the maximum height, so a
        // 1080-wide screen with a 135-pixel dimension loads the image into 1080 x 945.
        Glide.with(this).load(pathUri).override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this) - (int) getResources().getDimension(R.dimen.size45)).into(photoView);
    }
}
