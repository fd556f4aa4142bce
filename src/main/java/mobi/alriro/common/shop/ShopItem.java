/*
 * Inflates shop_item and fills its list from a HomerecAdapter that starts empty; setData,
 * setBgClick and update pass straight through to it. The context must be an Activity, because the
 * adapter starts screens for a result from it.
 */
package mobi.alriro.common.shop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.bean.NewBannerBean;

import java.util.List;

import mobi.alriro.common.R;

/**
 * One page of the shop: the packs of one list. A pack's details come back to ShopActivity (request
 * 1003); a Pro row or a locked pack calls the page's BgClick.
 */
public class ShopItem extends FrameLayout {

    public interface BgClick {
        void startActivity();
    }

    private final HomerecAdapter adapter;

    public ShopItem(Context context, AttributeSet attrs, boolean isFinish) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_item, this, true);
        RecyclerView list = findViewById(R.id.shop_item_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new HomerecAdapter((Activity) context, null);
        adapter.setFinish(isFinish);
        list.setAdapter(adapter);
    }

    public void setData(List<NewBannerBean> beans) {
        adapter.setDate(beans);
        // setDate only swaps the list, so this full refresh is what redraws the rows.
        adapter.notifyDataSetChanged();
    }

    public void setBgClick(BgClick click) {
        adapter.setProClick(click);
    }

    /** Redraws the pack at pos, or the whole page when pos is not one. */
    public void update(int pos) {
        // Example with 5 packs: update(4) redraws one row, while update(-1) or update(5) redraws
        // them all.
        if (pos >= 0 && pos < adapter.getItemCount()) {
            adapter.notifyItemChanged(pos);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateAll(List<NewBannerBean> beans) {
        setData(beans);
    }

    public void stopProAnimation() {
        adapter.stopProAnimation();
    }
}
