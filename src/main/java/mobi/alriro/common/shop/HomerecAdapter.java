/*
 * Binds each NewBannerBean to a row: a "sub" bean gets a new ProAnimationView in the pro frame,
 * and any other gets its name, an action label picked by StickerManager's lock and file checks,
 * and a one-item BannerAdapter. Each tap passes AppUtils.tryThrottle, then goes either to openPro
 * or to BannerLayoutActivity for a result, which the host activity receives. Only the newest
 * ProAnimationView is kept, so binding another Pro row stops the previous animation first.
 */
package mobi.alriro.common.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.BannerAdapter;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.activity.BannerLayoutActivity;
import midatix.github.com.base_libs.bean.NewBannerBean;
import midatix.github.com.base_libs.sticker2.StickerManager;

import java.util.Collections;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.view.ProAnimationView;

/**
 * The list of packs on the home screen and on each shop page: a row shows the pack's name, what a
 * tap does (download, use or Pro) and its banner. A tap opens the pack's details (request 1003,
 * with "list", "isFinish" and "position"); a pack locked to Pro opens the Pro screen instead. A
 * pack of group "sub" is the Pro offer itself and shows the Pro animation.
 */
public class HomerecAdapter extends RecyclerView.Adapter<HomerecAdapter.Holder> {
    /**
     * The host activity's onActivityResult must match this code to handle the details screen's
     * reply.
     */
    public static final int OPEN_REQUEST = 1003;
    private final Activity activity;
    /**
     * Never null: setDate swaps in an empty list, so getItemCount is 0 before data arrives.
     */
    private List<NewBannerBean> beans;
    private BannerAdapter.OnItemDownloadListener downloadListener;
    /**
     * When null, openPro opens the Pro screen by class name instead.
     */
    private ShopItem.BgClick proClick;
    private boolean isFinish;
    /**
     * The animation view of the last bound Pro row, kept so that it can be stopped and replaced.
     */
    private ProAnimationView proView;

    public HomerecAdapter(Activity activity, List<NewBannerBean> beans) {
        this.activity = activity;
        setDate(beans);
    }

    public void setDate(List<NewBannerBean> beans) {
        // The list is kept, not copied; after a change the caller must notify the adapter, as
        // ShopItem.setData does.
        this.beans = beans == null ? Collections.<NewBannerBean>emptyList() : beans;
    }

    /** Told as each row's banner arrives. */
    public void setOnItemDownload(BannerAdapter.OnItemDownloadListener listener) {
        downloadListener = listener;
    }

    /** What a Pro row or a locked pack opens; without it, the Pro screen. */
    public void setProClick(ShopItem.BgClick proClick) {
        this.proClick = proClick;
    }

    /** Whether the details screen uses the pack as soon as it is downloaded. */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public void stopProAnimation() {
        if (proView != null) {
            proView.stop();
        }
    }

    public void ondestory() {
        stopProAnimation();
        // The view is dropped so that the adapter holds no reference to it afterwards.
        proView = null;
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_home_rec, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final NewBannerBean bean = beans.get(position);
        boolean sub = "sub".equals(bean.getGroup());
        // Rows are recycled, so every bind clears the pro frame and resets both views' visibility.
        holder.pro.removeAllViews();
        holder.pro.setVisibility(sub ? View.VISIBLE : View.GONE);
        holder.banner.setVisibility(sub ? View.GONE : View.VISIBLE);
        if (sub) {
            // Any earlier Pro view is stopped before being replaced, since only the newest is
            // tracked.
            stopProAnimation();
            proView = new ProAnimationView(activity, activity);
            holder.pro.addView(proView);
            holder.name.setText(R.string.home_rec_pro);
            holder.action.setText(R.string.home_rec_pro);
        } else {
            // An empty item name falls back to the icon string.
            holder.name.setText(TextUtils.isEmpty(bean.getItemName()) ? bean.getIcon() : bean.getItemName());
            // The Pro lock is checked before the file, so a locked pack reads Pro even when it is
            // not downloaded.
            holder.action.setText(StickerManager.isProLocked(bean) ? R.string.home_rec_pro
                    : StickerManager.isFileMissing(bean) ? R.string.home_rec_download : R.string.home_rec_use);
            BannerAdapter banner = new BannerAdapter(activity, Collections.singletonList(bean.getIcon()),
                    Collections.singletonList(bean.getBannerOnline()), null, bean);
            // The shared download listener is handed to each new banner adapter.
            banner.setDownloadListener(downloadListener);
            holder.banner.setAdapter(banner);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.tryThrottle()) return;
                // Group and lock are read again at tap time, so a pack unlocked since binding
                // opens its details.
                if ("sub".equals(bean.getGroup()) || StickerManager.isProLocked(bean)) {
                    openPro();
                    return;
                }
                Intent intent = new Intent(activity, BannerLayoutActivity.class);
                // The bean itself travels as "list"; position is the row's index at bind time.
                intent.putExtra("list", bean);
                intent.putExtra("isFinish", isFinish);
                intent.putExtra("position", position);
                activity.startActivityForResult(intent, OPEN_REQUEST);
            }
        });
    }

    private void openPro() {
        if (proClick != null) {
            proClick.startActivity();
        } else {
            // The reply arrives under AppUtils.proRequestCode in the host activity's
            // onActivityResult.
            activity.startActivityForResult(new Intent().setClassName(activity,
                    "mobi.alriro.fotocollage.BuyProActivity"), AppUtils.proRequestCode);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;
        final RecyclerView banner;
        final FrameLayout pro;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.home_rec_name);
            action = itemView.findViewById(R.id.home_rec_action);
            pro = itemView.findViewById(R.id.home_rec_pro);
            banner = itemView.findViewById(R.id.home_rec_banner);
            banner.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            name.setTypeface(AppUtils.primaryTypeface);
            action.setTypeface(AppUtils.boldTypeface);
        }
    }
}
