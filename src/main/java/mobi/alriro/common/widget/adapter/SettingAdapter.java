/*
 * Builds the settings list from SettingBean items. Each row shows an icon and a name, then either
 * a version label or an arrow, plus a hint text chosen by the bean's setting id. The host passed
 * to the constructor is cast to both Context and Activity, so it has to be an Activity. Row clicks
 * forward the setting id to itemClickListener, which has to be set through setListener or the
 * public field before a row is tapped. Divider visibility is decided by fixed list positions, so
 * it depends on the order of the beans.
 */
package mobi.alriro.common.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import midatix.github.com.base_libs.billing.AdChecker;

import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.LanguageActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.bean.SettingBean;
import mobi.alriro.common.listener.ItemClickListener;

public class SettingAdapter extends RecyclerView.Adapter {
    private List<SettingBean> items;
    private Context context = null;
    private Activity activity = null;
    public ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder x, int position) {
        bindHolder((SettingHolder) x, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    /**
     * Both casts run on the same object, so passing a Context that is not an Activity throws
     * ClassCastException here.
     */
    public SettingAdapter(Object host, List<SettingBean> datas) {
        context = (Context) host;
        activity = (Activity) host;
        items = datas;
    }

    public SettingHolder createHolder(ViewGroup parent, int i) {
        // Inflating against the parent without attaching keeps the XML root layout params, while
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        return new SettingHolder(itemView);
    }

    public void bindHolder(SettingHolder holder, int position){
        final SettingBean bean = items.get(position);
        // The top divider appears only above the first row, and only when AdChecker.check returns
        // false.
        if (position == 0 && !AdChecker.check(AppUtils.appContext)){
            holder.topline.setVisibility(View.VISIBLE);
        }else{
            holder.topline.setVisibility(View.INVISIBLE);
        }

        // Bottom dividers fall under the third and sixth rows (positions 2 and 5), whatever beans
        // sit there.
        if (position == 2 || position == 5) {
            holder.bottomline.setVisibility(View.VISIBLE);
        } else {
            holder.bottomline.setVisibility(View.INVISIBLE);
        }

        holder.name.setText(bean.getTextResource());
        holder.name.setTypeface(FotoCollageApplication.font);
        holder.hint.setTypeface(FotoCollageApplication.font);

        holder.icon.setImageResource(bean.getImageResource());

        // A true status shows the version text instead of the navigation arrow. Both branches set
        // both views, so recycled rows never keep stale visibility.
        if (bean.isStatus()) {
            holder.version.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.version.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }

        // Only ids 1, 7, 8 and 9 show a hint. Every other id hides it, so a recycled row does not
        // keep an old hint.
        switch (bean.getSettingId()) {
            case 1:
                String mOutSize;
                // The stored output size is compared with the two mode strings. mixMode maps to
                // regular, maxMode to high, and any other stored value to auto.
                if (PurchaseStore.getString(context, PurchaseStore.Key.OUTSIZE, "").equals(AppUtils.mixMode)) {
                    mOutSize = context.getString(R.string.regular);
                } else if (PurchaseStore.getString(context, PurchaseStore.Key.OUTSIZE, "").equals(AppUtils.maxMode)) {
                    mOutSize = context.getString(R.string.high);
                } else {
                    mOutSize = context.getString(R.string.auto);
                }
                holder.hint.setText(mOutSize);
                holder.hint.setVisibility(View.VISIBLE);
                break;
            case 7:
                holder.hint.setText(FotoCollageApplication.versionName);
                holder.hint.setVisibility(View.VISIBLE);
                break;
            case 8:
                // The language hint is the locale name LanguageActivity derives from
                // PermissionBaseActivity.info.
                String mLanguage = LanguageActivity.getLocaleName(PermissionBaseActivity.info);
                holder.hint.setText(mLanguage);
                holder.hint.setVisibility(View.VISIBLE);
                break;
            case 9:
                holder.hint.setText(bean.getItemName());
                holder.hint.setVisibility(View.VISIBLE);
                break;
            default:
                holder.hint.setVisibility(View.GONE);
                break;
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row with id 7, the version row, ignores taps. Every other id calls the
                // listener directly, so the listener must already be set.
                if (bean.getSettingId()!=7){
                    itemClickListener.OnItemClik(v, bean.getSettingId());
                }
            }
        });
    }

    public void setListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SettingHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView hint;
        private ImageView arrow;
        private LinearLayout container;
        private TextView version;
        private View topline;
        private View bottomline;
        public SettingHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            hint = itemView.findViewById(R.id.tv_name_hint);
            container = itemView.findViewById(R.id.ll_item);
            arrow = itemView.findViewById(R.id.iv_go);
            version = itemView.findViewById(R.id.tv_version);
            topline = itemView.findViewById(R.id.top_line);
            bottomline = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Ids are plain positions, so they are stable only while the list order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
