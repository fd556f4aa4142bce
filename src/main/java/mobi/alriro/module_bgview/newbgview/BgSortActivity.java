/*
 * Lets the user reorder and delete background banners and then saves the new order. onCreate
 * collects banners from BannerRegistry into beans and shows them in a vertical list through
 * BgSortAdapter. It also attaches an ItemTouchHelper whose long-press drag swaps entries in beans.
 * The delete callback removes entries from beans and queues them in deletedBeans. Nothing is
 * written until the enter button is pressed: it then deletes the queued banners' folders, writes
 * the icons of the remaining non-colour banners to the sort file, sets the ActivityState flags and
 * finishes. The first row cannot be moved.
 */
package mobi.alriro.module_bgview.newbgview;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.sticker2.StickerManager;
import com.debug.log.Logger;
import com.example.bgview.R;
import mobi.alriro.module_bgview.res.BgImageRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BgSortActivity extends PermissionBaseActivity {

    private RecyclerView recyclerView;
    private BgSortAdapter sortAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * The working order shown by the adapter. Drags and deletes change it in place, and the enter
     * button reads it when saving.
     */
    private List<NewBannerBean> beans;
    /**
     * Banners removed during this visit. Their folders are deleted only when the order is saved,
     * so leaving any other way deletes nothing.
     */
    private List<NewBannerBean> deletedBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_sort);

        // On screens with a notch, the root view is padded down by the status bar height.
        if (NotchUtils.hasNotch(this)) {
            findViewById(R.id.sort_rootview).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
        findViewById(R.id.sort_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String param = "";
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getIcon().equals("color")) {

                    } else {
                        // Each icon is put in front of the text built so far, so the saved list
                        // comes out reversed with a trailing comma: beans a, b, c give "c,b,a,".
                        // Colour banners are skipped.
                        param = beans.get(i).getIcon() + "," + param;
                    }
                }
                Logger.log("param " + param);
                // When no non-colour banner is left, nothing is deleted or saved and the screen
                // stays open.
                if (TextUtils.isEmpty(param)) {
                    return;
                }
                Logger.log("delete " + deletedBeans);
                for (int i = 0; i < deletedBeans.size(); i++) {
                    Logger.log("icon " + ResourceDownloader.sdCardPath
                            + "/fotoeditor//.newbackgroud/" + deletedBeans.get(i).getIcon());
                    // Deletes the banner's folder at the same path that was just logged.
                    FileUtils.deleteFile(ResourceDownloader.sdCardPath
                            + "/fotoeditor//.newbackgroud/" + deletedBeans.get(i).getIcon());
                }

                FileUtils.writeSortFile(param, ResourceDownloader.getBgSortPath());
                // Static flags set so that any code reading ActivityState can see that the order
                // and the stickers changed.
                ActivityState.sortChanged = true;
                ActivityState.stickerChanged = true;
                finish();
            }
        });
        TextView title = findViewById(R.id.sort_title);
        title.setTypeface(AppUtils.boldTypeface);
        title.setText(getResources().getString(R.string.sort_manage));
        recyclerView = findViewById(R.id.myrec);
        beans = new ArrayList<>();
        for (int i = 0; i < BannerRegistry.getItems(this).size(); i++) {
            // Each registry item is cast to BgImageRes, so the registry must hold only that type
            // for this screen to work.
            NewBannerBean bean = ((BgImageRes) BannerRegistry.getItems(BgSortActivity.this).get(i)).getBannerBean();

            // A banner is kept when it is local, or when StickerManager's isFileMissing,
            // shouldShowAd and isProLocked checks all return false; every other banner is skipped.
            if (!(bean.isLocal() || !StickerManager.isFileMissing(bean) &&
                    !StickerManager.shouldShowAd(bean) && !StickerManager.isProLocked(bean))) {
                continue;
            }

            // The "brush" banner never appears in the list.
            if (bean.getIcon().equals("brush")) {
                continue;
            }
            // Colour banners and all others are added alike; colour banners are only dropped from
            // what gets saved.
            if (bean.getIcon().equals("color")) {
                beans.add(bean);
            } else {
                beans.add(bean);
            }
        }
        for (int i = 0; i < beans.size(); i++) {
            Logger.log("reList " + beans.get(i).getIcon());
        }
        Logger.log("bean " + beans.size());

        // The adapter gets the same list object, so swaps and removals in beans appear once the
        // adapter is notified.
        sortAdapter = new BgSortAdapter(this, beans);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(sortAdapter);
        deletedBeans = new ArrayList<>();
        sortAdapter.setDeleteListener(new BgSortAdapter.OnSortDeleteListener() {
            @Override
            public void clickDelete(int position, NewBannerBean bannerBean) {
                // An iterator is used so entries can be removed during the loop. Every bean with
                // the same icon is removed, and each removal adds bannerBean to deletedBeans.
                Iterator<NewBannerBean> iterator = beans.iterator();
                while (iterator.hasNext()) {
                    NewBannerBean bean = iterator.next();
                    if (bean.getIcon().equals(bannerBean.getIcon())) {
                        iterator.remove();
                        deletedBeans.add(bannerBean);
                    }
                }
                // A full refresh is used because the removed positions are not recorded.
                sortAdapter.notifyDataSetChanged();
            }
        });

        if (itemTouchHelper == null) {
            // Reordering works by drag only: a long press starts the drag, and getMovementFlags
            // never allows any swipe direction.
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    // 长按可以拖动
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    // 是否可以滑动
                    return super.isItemViewSwipeEnabled();
                }


                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // 选中Item时缩小显示
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        // Shrinks the picked row to 92% around its centre. setFillAfter keeps it
                        // small until clearView scales it back.
                        ScaleAnimation animation = new ScaleAnimation(1f,0.92f,1f,0.92f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                        animation.setDuration(200);
                        animation.setFillAfter(true);
                        viewHolder.itemView.setAnimation(animation);
                        animation.startNow();
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    //手指松开的时候会调用
                    super.clearView(recyclerView, viewHolder);
                    // Clears any background colour left on the row after the drag.
                    viewHolder.itemView.setBackgroundColor(0);
                    ScaleAnimation animation = new ScaleAnimation(0.92f,1f,0.92f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    viewHolder.itemView.setAnimation(animation);
                    animation.startNow();
                    // Rebinds the whole list after 200 ms, once the 100 ms scale-back has
                    // finished, so the rebind comes after that animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sortAdapter.notifyDataSetChanged();
                        }
                    },200);

                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    if (viewHolder.getLayoutPosition() == 0) {
                        //第一个位置不参与滑动与拖动
                        return makeMovementFlags(0, 0);
                    }
                    // GridLayoutManager is checked first because it extends LinearLayoutManager
                    // and would otherwise fall into the up-and-down branch. This screen uses a
                    // LinearLayoutManager, so only up and down drags happen here.
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
                                | ItemTouchHelper.RIGHT;
                        final int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                        //支持上下左右四个方向移动
                    } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        final int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                        //支持上下移动
                    } else {
                        final int dragFlags = 0;
                        final int swipeFlags = 0;
                        return makeMovementFlags(dragFlags, swipeFlags);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder target, RecyclerView.ViewHolder target2) {
                    // Refusing any move that involves position 0 keeps the first row fixed, even
                    // when another row is dragged onto it.
                    if (target2.getLayoutPosition() == 0 || target.getLayoutPosition() == 0) {
                        return false;
                    }
                    int fromPosition = target.getAdapterPosition();
                    //得到拖动ViewHolder的position
                    int toPosition = target2.getAdapterPosition();
                    //得到目标ViewHolder的position
                    if (fromPosition < toPosition) {
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            // Moving from 2 to 5 swaps (2,3), (3,4) and (4,5). The dragged bean
                            // ends at 5, and the three beans after it each shift up by one, which
                            // matches notifyItemMoved.
                            Logger.log("数据交换 " + i + "," + (i + 1));
                            Collections.swap(beans, i, i + 1);
                        }
                    } else {
                        // The move toward the top mirrors this: going from 5 to 2 swaps (5,4),
                        // (4,3) and (3,2).
                        for (int i = fromPosition; i > toPosition; i--) {
                            Logger.log("数据交换 " + i + "," + (i - 1));
                            Collections.swap(beans, i, i - 1);
                        }
                    }
                    // Reports the single move once beans already holds the new order.
                    sortAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                // Never called, because getMovementFlags returns no swipe directions.
                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {


                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            });
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
    }

}
