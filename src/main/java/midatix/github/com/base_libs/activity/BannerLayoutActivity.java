/*
 * Shows one downloadable pack and lets the user fetch or apply it. onCreate reads the banner,
 * fills in the title, count and picture, and wires the action button. Both the button's label and
 * its effect follow StickerManager.isFileMissing: download() while the files are absent, use()
 * once they are present. A finished download relabels the button, or with isFinish calls use() at
 * once. use() registers the pack, tells the editor, sets the result and closes the screen.
 */
package midatix.github.com.base_libs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.DownloadListener;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.download.UriCallback;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.bumptech.glide.Glide;

/**
 * The details of one pack (extra "list": its banner): its name, size and picture, and a button
 * that downloads it, or uses it once it is here. Using it puts the pack into its list and tells
 * the editor in front (BannerUpdateListener); the result is RESULT_OK with the banner. With
 * "isFinish" the pack is used as soon as it is downloaded.
 */
public class BannerLayoutActivity extends PermissionBaseActivity {
    private NewBannerBean banner;
    private boolean isFinish;
    private TextView actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_layout);
        // Every later line reads banner, so the caller must pass it as "list". The title falls
        // back to the icon name when the item name is empty.
        banner = (NewBannerBean) getIntent().getSerializableExtra("list");
        // Defaults to false, so a plain open only relabels the button after a download. It also
        // picks result code 1006 rather than 1005 in use().
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        ((TextView) findViewById(R.id.banner_layout_title)).setText(
                TextUtils.isEmpty(banner.getItemName()) ? banner.getIcon() : banner.getItemName());
        ((TextView) findViewById(R.id.banner_layout_count)).setText(
                getString(R.string.banner_layout_count, banner.getNumber()));
        findViewById(R.id.banner_layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageView image = findViewById(R.id.banner_layout_image);
        // The picture loads only when there is an online address, which ResourceDownloader turns
        // into a uri for Glide.
        if (!TextUtils.isEmpty(banner.getLayoutBannerOnline())) {
            ResourceDownloader.init(this).setUriListener(new UriCallback() {
                @Override
                public void onGetUri(String uri) {
                    // The uri arrives by callback, possibly after the screen has begun closing,
                    // and in that case Glide is skipped.
                    if (!isFinishing()) Glide.with(BannerLayoutActivity.this).load(uri).into(image);
                }
            }).resolveUri(banner.getLayoutBannerOnline());
        }
        actionButton = findViewById(R.id.banner_layout_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so once a download has finished the next click runs
                // use().
                if (StickerManager.isFileMissing(banner)) {
                    download();
                } else {
                    use();
                }
            }
        });
        showAction();
    }

    private void showAction() {
        actionButton.setText(StickerManager.isFileMissing(banner) ? R.string.banner_layout_download : R.string.banner_layout_use);
    }

    private void download() {
        // When requestPermission returns false, nothing starts and the click has to be repeated.
        if (!requestPermission()) {
            return;
        }
        ResourceDownloader downloader = ResourceDownloader.init(this).setListener(new DownloadListener() {
            @Override
            public void onDownloaded() {
                // The online flag is cleared before the banner is used or the label is refreshed.
                banner.setOnline(false);
                if (isFinish) {
                    use();
                } else {
                    showAction();
                }
            }

            @Override
            public void onDownloadProgress(int current, int total) {
            }

            @Override
            public void onDownloadFailure() {
                Toast.makeText(BannerLayoutActivity.this, R.string.banner_layout_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadError() {
                // An error is reported the same way as a failure. Progress and pause are ignored,
                // so nothing on screen shows a running download.
                onDownloadFailure();
            }

            @Override
            public void onPaused() {
            }
        });
        // The group picks the download method. Any other group, brush_sticker included, is fetched
        // as stickers.
        String group = banner.getGroup();
        if ("bg".equals(group)) {
            downloader.downloadBackground(banner.getIcon(), this);
        } else if ("pattern".equals(group)) {
            downloader.downloadPattern(banner.getIcon(), this);
        } else if ("font".equals(group)) {
            downloader.downloadFont(banner.getIcon(), this);
        } else {
            downloader.downloadSticker(banner.getIcon(), this);
        }
    }

    private void use() {
        String group = banner.getGroup();
        // Only sticker and brush_sticker packs are registered here. Every group still goes on to
        // the listener and the result.
        if ("sticker".equals(group)) {
            StickerManager.placeBanner(getApplicationContext(), banner);
        } else if ("brush_sticker".equals(group)) {
            StickerBannerList.updateBanner(getApplicationContext(), banner);
        }
        // The editor is reached through the static ResourceDownloader.activityContext, and only
        // when it implements BannerUpdateListener.
        if (ResourceDownloader.activityContext instanceof BannerUpdateListener) {
            ((BannerUpdateListener) ResourceDownloader.activityContext).updateList(banner);
        }
        // The result carries the banner, a refresh flag and the incoming list position (-1 if
        // none), so the caller can update that row.
        setResult(isFinish ? 1006 : 1005, new Intent().putExtra("list", banner).putExtra("refresh", true)
                .putExtra("position", getIntent().getIntExtra("position", -1)));
        finish();
    }
}
