/*
 * Lets the user reorder and remove sticker groups (or, for any other "type" extra, the items of
 * StickerBannerList) and saves the result as a comma list in the sticker sort file. onCreate
 * builds reList from the groups that are local or fully usable, gives it to BgSortAdapter, and
 * attaches an ItemTouchHelper whose drags swap entries of that same list. Delete clicks remove
 * entries from reList and collect them in deleteList. The confirm button then deletes their files,
 * merges the remaining order into the saved file, raises the ActivityState flags and finishes.
 */
package mobi.alriro.newsticker.activity;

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

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.ActivityState;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.activity.StickerBannerList;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.download.ResourceDownloader;
import midatix.github.com.base_libs.resource.BannerRes;
import midatix.github.com.base_libs.sticker2.StickerManager;

import com.debug.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import mobi.alriro.module_bgview.newbgview.BgSortAdapter;
import mobi.alriro.newsticker.R;

public class StickerSortActivity extends PermissionBaseActivity{
    private RecyclerView myrec;
    private BgSortAdapter adapter;
    private ItemTouchHelper helper;
    /**
     * Working list given to the adapter; drag moves and delete clicks edit it, and the confirm
     * button reads its final order.
     */
    private List<NewBannerBean> reList;
    /**
     * Value of the "type" intent extra; only "sticker" selects StickerManager groups, and anything
     * else, null included, selects StickerBannerList items.
     */
    private String type;
    /**
     * Beans removed with the delete button, in click order; their files are deleted only when the
     * confirm button is pressed.
     */
    private List<NewBannerBean> deleteList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_sort);
        // On notched screens the root view is padded by the status bar height so the title row is
        // not drawn under the cutout.
        if (NotchUtils.hasNotch(this)){
            findViewById(R.id.sort_rootview).setPadding(0,StatusBarHelper.getStatusBarHeight(this),0,0);
        }
        type=getIntent().getStringExtra("type");
        findViewById(R.id.sort_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects every remaining icon except "color", each followed by a comma and
                // prepended, so the string comes out reversed: list [a, b, color] gives "b,a,".
                String hadDelete="";
                for (int i = 0; i < reList.size(); i++) {
                    if (!reList.get(i).getIcon().equals("color")) {
                        hadDelete=reList.get(i).getIcon()+","+hadDelete;
                    }
                }
                Logger.log("param "+hadDelete);
                // With nothing to save the click returns early: no files are deleted, the sort
                // file is untouched and the activity stays open.
                if (TextUtils.isEmpty(hadDelete)) {
                    return;
                }
                //遍历delete 并把在本地的文件删除掉
                for (int i = 0; i < deleteList.size(); i++) {
                    try {
                        // Each failure is caught and printed, so one file that cannot be deleted
                        // does not stop the others or the save below.
                        FileUtils.deleteFile(ResourceDownloader.sdCardPath+"/fotoeditor//.stickers/"+deleteList.get(i).getIcon());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String destr=FileUtils.readFile(ResourceDownloader.getStickerSortPath());
                // When the stored order is empty, the reversed list is written as it is.
                if (TextUtils.isEmpty(destr)) {
                    destr=hadDelete;
                } else {
                    // Each name is cut from its old place and added at the end. Because hadDelete
                    // is reversed, the first list item is added last. With "x,b,y," and "b,a,",
                    // step b gives "x,y,b," and step a gives "x,y,b,a,". replaceAll matches each
                    // name literally and only as a whole entry.
                    String[] needDelete=hadDelete.split(",");
                    for (int i = 0; i < needDelete.length; i++) {
                        destr=destr.replaceAll("(?<=^|,)"+Pattern.quote(needDelete[i])+",", "")+needDelete[i]+",";
                    }
                }
                FileUtils.writeFile(destr,ResourceDownloader.getStickerSortPath());
               // These shared ActivityState flags tell other screens that the order changed and
               // that they must reload; they are set only after the file is written.
               ActivityState.sortChanged=true;
               ActivityState.needRefresh=true;
                finish();
            }
        });
        ((TextView)findViewById(R.id.sort_title)).setText(getResources().getString(R.string.sort_manage));

        myrec = (RecyclerView) findViewById(R.id.myrec);
        reList=new ArrayList<>();
        if ("sticker".equals(type)) {
            for (int i = 0; i < StickerManager.getStickers(this).size(); i++) {
                NewBannerBean newBannerBean = ((BannerRes)StickerManager.getStickers(this).get(i)).getBanner();
                // A group is listed when it is local, or when it is not pro-locked, needs no ad
                // and has no missing file.
                if (newBannerBean.isLocal()||(!StickerManager.isProLocked(newBannerBean) && !StickerManager.shouldShowAd(newBannerBean)&&!StickerManager.isFileMissing(newBannerBean))) {
                    if (newBannerBean.getIcon().equals("foto")) {
                        reList.add(newBannerBean);
                    } else {
                        reList.add(newBannerBean);
                    }
                }
            }
        } else {
            for (int i = 0; i < StickerBannerList.getItems(this).size(); i++) {
                NewBannerBean newBannerBean = ((BannerRes)StickerBannerList.getItems(this).get(i)).getBanner();
                // Same test as the sticker branch, written as a negated OR.
                if (newBannerBean.isLocal()||!(StickerManager.isProLocked(newBannerBean) || StickerManager.shouldShowAd(newBannerBean)||StickerManager.isFileMissing(newBannerBean))) {
                    if (newBannerBean.getIcon().equals("brush_light")) {
                        reList.add(newBannerBean);
                    } else {
                        reList.add(newBannerBean);
                    }
                }
            }
        }

        for (int i = 0; i < reList.size(); i++) {
            Logger.log("reList "+reList.get(i).getIcon());
        }
        Logger.log("bean "+reList.size());
        // Position 0 of this list is pinned by the touch callback below, so whichever item the
        // source returns first can never be moved.
        adapter=new BgSortAdapter(StickerSortActivity.this,reList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        myrec.setLayoutManager(layoutManager);
        myrec.setAdapter(adapter);
        deleteList=new ArrayList<>();
        // Removes every entry whose icon equals the clicked one, so entries sharing an icon go
        // together, and adds the clicked bean to deleteList once per removed match; pos is not
        // used.
        adapter.setDeleteListener(new BgSortAdapter.OnSortDeleteListener() {
            @Override
            public void clickDelete(int pos, NewBannerBean newBannerBean) {
                Iterator<NewBannerBean> iterator = reList.iterator();
                while (iterator.hasNext()) {
                    NewBannerBean newBannerBean1 = iterator.next();
                    if (newBannerBean1.getIcon().equals(newBannerBean.getIcon())) {
                        iterator.remove();
                        deleteList.add(newBannerBean);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // helper is null on a fresh onCreate, so the callback is built and attached once per
        // activity instance.
        if (helper == null) {
            helper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    int dragFlage;
                    // The first row cannot be dragged; other rows move up and down in this linear
                    // list, and the swipe flags are always zero.
                    if (viewHolder.getLayoutPosition()==0) {
                        dragFlage=0;
                        return makeMovementFlags(dragFlage,0);
                    }
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
                        dragFlage=ItemTouchHelper.UP | ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT;
                    }else if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                        dragFlage=ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }else{
                        dragFlage=0;
                    }

                    return makeMovementFlags(dragFlage, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
                    int fromPosition = fromViewHolder.getLayoutPosition();//得到拖动ViewHolder的position
                    // Moves that start at or land on position 0 are refused, keeping the first
                    // item in place.
                    if (fromPosition == 0) {
                        return false;
                    }
                    int toPosition = toViewHolder.getLayoutPosition();//得到目标位置的ViewHolder的position
                    if (toPosition == 0) {
                        return false;
                    }
                    int fromAdapterPosition = fromViewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                    int toAdpterPosition = toViewHolder.getAdapterPosition();//得到目标位置的ViewHolder的position
                    // Adjacent swaps shift the item one step at a time so the rest keep their
                    // order: moving from 1 to 3 gives swap(1,2) then swap(2,3), turning [p, a, b,
                    // c] into [p, b, c, a].
                    if (fromAdapterPosition < toAdpterPosition) {
                        for (int i = fromAdapterPosition; i < toAdpterPosition ; i++) {
                            Logger.log( "数据交换 "+i+","+(i+1));
                            Collections.swap(reList, i, i+1);
                        }
                    } else {
                        for (int i = fromAdapterPosition; i >toAdpterPosition ; i--) {
                            Logger.log( "数据交换 "+i+","+(i-1));
                            Collections.swap(reList, i, i-1);
                        }
                    }
                    // Only the moved row is notified here; the full refresh happens once the drag
                    // ends in clearView.
                    adapter.notifyItemMoved(fromAdapterPosition, toAdpterPosition);
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {

                    return super.isItemViewSwipeEnabled();
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // When a drag starts, the row shrinks to 92% around its center over 200 ms and
                    // keeps that size until clearView.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                        ScaleAnimation scaleAnimation = new ScaleAnimation(
                                1.0f, 0.92f, 1.0f, 0.92f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(200);//设置动画持续时间
                        /** 当动画结束后，保持结束时的状态 */
                        scaleAnimation.setFillAfter(true);
                        /**
                         * ItemView添加动画
                         */
                        viewHolder.itemView.setAnimation(scaleAnimation);
                        /** 动画立即开始 */
                        scaleAnimation.startNow();
                    }
                    super.onSelectedChanged(viewHolder, actionState);
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // After the drag the row loses any background colour and grows back to full
                    // size over 100 ms.
                    viewHolder.itemView.setBackgroundColor(0);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(
                            0.92f, 1.0f, 0.92f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(100);//设置动画持续时间
                    /** 当动画结束后，保持结束时的状态 */
                    scaleAnimation.setFillAfter(true);
                    /**
                     * ItemView添加动画
                     */
                    viewHolder.itemView.setAnimation(scaleAnimation);
                    /** 动画立即开始 */
                    scaleAnimation.startNow();
                    // The full rebind is delayed 200 ms so it runs after the 100 ms restore
                    // animation; the Handler posts to the looper of the thread running clearView.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    },200);
                }

                @Override
                public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }
            });
            helper.attachToRecyclerView(myrec);
        }
    }
}
