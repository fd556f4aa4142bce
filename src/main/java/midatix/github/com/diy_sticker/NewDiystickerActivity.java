/*
 * Shows the user's saved DIY stickers in a three-column grid and returns the chosen sticker path
 * to the calling screen. The adapter reads the sticker files from storage. Tapping the first cell
 * opens the system image picker; the picked image is loaded with Glide and then handed to
 * NewCutoutActivity, and the path that screen returns is passed back. Tapping any other cell
 * returns that sticker's path at once, while a long press toggles delete mode. Leaving without a
 * choice, by back press or the top line, ends with DIY_CLOSE; dragging the grid down from its top
 * finishes with no result set.
 */
package midatix.github.com.diy_sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.listener.RecyclerItemTouchListener;
import midatix.github.com.base_libs.listener.RecyclerScrollListener;
import midatix.github.com.base_libs.resource.CachedBitmapRes;
import midatix.github.com.diy_sticker.adapter.DiyStickerRecyAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewDiystickerActivity extends Activity {
    /**
     * Request code for the system image picker, checked in onActivityResult; the cutout screen
     * uses 4132 instead.
     */
    public static final int GETPICTURE = 0;
    public static final int REQUESTDIYSTICKER = 0;
    /**
     * Result code sent when the user leaves without picking, by back press or the top line image,
     * with no Intent attached.
     */
    public static final int DIY_CLOSE = 1044;
    private RelativeLayout rootview;
    private ImageView diysicker_topline, diysticker_init;
    private FrameLayout contentPanel;
    private RecyclerView diysicker_grid;
    /**
     * Paths handed back to the caller under the "data" extra; each path is added just before
     * setDataResult ends the screen.
     */
    private ArrayList<String> returndatas = new ArrayList<>();
    private DiyStickerRecyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_diy_sicker);
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(Color.BLACK);

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setNavigationBarColor(Color.BLACK);


        // Clears the ISSHOWDIY purchase flag each time this screen is created.
        PurchaseStore.saveFlag(this, PurchaseStore.PurchaseKey.ISSHOWDIY, false);
        // initview must run first, because initdata and initRcySlide use the grid and placeholder
        // views it looks up.
        initview();
        initdata();
        initRcySlide();

    }

    private void initdata() {
        adapter = new DiyStickerRecyAdapter(this);
        // 设置列表布局管理器
        diysicker_grid.setLayoutManager(new GridLayoutManager(this, 3));
        diysicker_grid.setAdapter(adapter);
        // The adapter calls this after a delete with its full item count, which includes the add
        // tile, so a count of 1 means no stickers remain and the empty placeholder is shown.
        adapter.setOnItemMessageListener(new DiyStickerRecyAdapter.OnItemMessageListener() {
            public void onItemMessageClick(int items_size) {
                if (items_size == 1) {
                    diysticker_init.setVisibility(View.VISIBLE);
                } else {
                    diysticker_init.setVisibility(View.GONE);
                }
            }
        });
        //Item点击监听
        adapter.setOnItemClickListener(new DiyStickerRecyAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile; it opens the gallery for any image type, and the
                // pick comes back to onActivityResult under GETPICTURE.
                if (position == 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, GETPICTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!adapter.isEditMode()) {
                    // In edit mode taps on stickers do nothing here, so only the delete badges
                    // act. Grid positions are shifted by one for the add tile: position 3 reads
                    // item 2, and a name like x_small.png is returned as x.png, the same name the
                    // adapter's delete treats as the large copy.
                    int index = position - 1;
                    if (index < adapter.getItems().size()) {
                        CachedBitmapRes item = adapter.getItems().get(index);
                        //返回选中文件路径
                        returndatas.add(item.getFileName().replace("_small", ""));
                    }
                    // Runs even when the index is out of range, in which case the caller gets
                    // whatever returndatas already holds.
                    setDataResult();
                }

            }
        });
        //Item长按监听
        adapter.setOnItemLongClickListener(new DiyStickerRecyAdapter.OnItemLongClickListener() {

            @Override
            public void onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on any cell, the add tile included, flips delete mode; the adapter
                // then rebinds every cell to show or hide the badges.
                adapter.setEditMode(!adapter.isEditMode());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the placeholder on each resume; this size excludes the add tile, so 0 here
        // means the same as a count of 1 in the message listener.
        List<CachedBitmapRes> resList = adapter.getItems();
        if (resList.size() == 0) {
            diysticker_init.setVisibility(View.VISIBLE);
        } else {
            diysticker_init.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the picker or the cutout screen is cancelled, leaves this screen
        // as it is.
        if (data != null) {
            if (requestCode == GETPICTURE) {
                final Uri uri = data.getData();

                // The picked image is first loaded into the nullimg_test view, and the cutout
                // screen is opened only from onResourceReady, so an image Glide cannot decode
                // never reaches it.
                Glide.with(getApplicationContext())
                        .load(uri)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // A toast appears only when Glide supplies an exception with a
                                // message; returning false lets Glide go on with its own failure
                                // handling.
                                if ((null != e) && (e.getMessage() != null)) {
                                    Toast.makeText(getApplicationContext(), getText(R.string.imgload_faile), Toast.LENGTH_SHORT).show();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Intent mIntent = new Intent(getApplicationContext(), NewCutoutActivity.class);
                                mIntent.putExtra("uri", uri.toString());
                                // Passes the picked URI as a string plus the DIY type name; 4132
                                // is the request code that the branch below waits for.
                                mIntent.putExtra("type", NewCutoutActivity.DIY.DIY.name());
                                startActivityForResult(mIntent, 4132);
                                return false;
                            }

                        })
                        .into((ImageView) findViewById(R.id.nullimg_test));
            } else if (requestCode == 4132) {
                // The cutout screen returns the new sticker's path in the "data" extra, which is
                // sent straight back to the caller.
                returndatas.add(data.getStringExtra("data"));
                setDataResult();
            }
        }
    }

    /**
     * Finishes with result code 0, the value of Activity.RESULT_CANCELED, plus the collected paths
     * under "data"; callers tell it from a close by the attached list and by the DIY_CLOSE code.
     * The pending transition replaces the exit animation with the quick slide-down.
     */
    public void setDataResult() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("data", returndatas);
        setResult(0, intent);
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    @Override
    public void onBackPressed() {
        // Same exit as the top line tap: DIY_CLOSE with no Intent, so callers get no data extra.
        setResult(DIY_CLOSE);
        finish();
        overridePendingTransition(0, R.anim.down_hide_anim_quick);
    }

    private void initview() {
        contentPanel = (FrameLayout) findViewById(R.id.contentPanel);
        diysicker_topline = (ImageView) findViewById(R.id.diysicker_topline);
        diysicker_grid = (RecyclerView) findViewById(R.id.diysicker_grid);
        rootview = (RelativeLayout) findViewById(R.id.rootview);
        diysticker_init = (ImageView) findViewById(R.id.diysticker_init);
        // The placeholder image is loaded once here; onResume and the message listener only toggle
        // its visibility.
        Glide.with(getBaseContext()).load(R.drawable.img_yingtao).into(diysticker_init);
        diysicker_topline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(DIY_CLOSE);
                finish();
                overridePendingTransition(0, R.anim.down_hide_anim_quick);
            }
        });
    }

    private void initRcySlide() {
        // Closes the screen when a drag arrives while the shared AppUtils.scrolledToTop flag is
        // set; the click callbacks stay empty because taps go through the adapter's own listeners.
        diysicker_grid.addOnItemTouchListener(new RecyclerItemTouchListener(this, new RecyclerItemTouchListener.TouchCallback() {
            @Override
            public void onItemClick(View view, int pos) {

            }

            @Override
            public void onLongClick(View view, int pos) {
            }

            @Override
            public void onScroll(View view, int position) {
                // finish runs without setResult here, so the caller receives the default canceled
                // result and no data.
                if (AppUtils.scrolledToTop) {
                    finish();
                    overridePendingTransition(0, R.anim.down_hide_anim_quick);
                }
            }
        }));
        diysicker_grid.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrolledUp() {
                super.onScrolledUp();
                Logger.log(1);
                // Any scroll away from the top clears the flag, so a later drag closes the screen
                // only once the top is reached again.
                AppUtils.scrolledToTop = false;
            }

            @Override
            public void onScrolledDown() {
                super.onScrolledDown();
                Logger.log(2);
                AppUtils.scrolledToTop = false;
            }

            @Override
            public void onScrolledToTop() {
                super.onScrolledToTop();
                // The flag is set from a background thread 100 ms after the top is reached, so
                // drags within that window still only scroll the list.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                            AppUtils.scrolledToTop = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                Logger.log(3);
            }

            @Override
            public void onScrolledToBottom() {
                super.onScrolledToBottom();
                Logger.log(4);
                AppUtils.scrolledToTop = false;
            }
        });
    }

    protected void openActivity(List<String> messageList, Map<String, CachedBitmapRes> itemviewrcymap) {
    }
}
