/*
 * Shows a grid or list of theme thumbnails taken from the shared ChooseThemeManger list, loading
 * each image from the app's asset folder with Glide. Each thumbnail is 160 times
 * FotoCollageApplication.size1 pixels wide, and its height follows the item's getBili value. A tap
 * goes to the OnRecClickListener given through setRecClick: updateAD while
 * ChooseThemeActivity.showAD is true, otherwise Click with the position. setRecClick has to be
 * called before items can be tapped.
 */
package mobi.alriro.common.widget.choosetheme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.ViewUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import mobi.alriro.common.R;
import mobi.alriro.common.activity.ChooseThemeActivity;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.OnRecClickListener;

public class ChooseThemeAdapter extends RecyclerView.Adapter<ChooseThemeAdapter.Holder> {

    int typead = 1;
    int size = 0;
    /**
     * Prefix that turns each item's asset-relative getImgsrc path into a URI Glide can load.
     */
    String ass = "file:///android_asset/";
    private Context context;
    private OnRecClickListener recClick;

    private ArrayList<ThemeBean> list;

    public ChooseThemeAdapter(Context context) {
        list = ChooseThemeManger.getInstance().getList();
        this.context = context;
        // Width is computed once, so every thumbnail in the adapter shares the same pixel width.
        size = (int) (FotoCollageApplication.size1 * 160);
    }

    @Override
    public int getItemViewType(int i) {
        // Only position 1 gets typead; every other position keeps the default view type from the
        // superclass.
        if (i == 1) {
            return typead;
        }
        return super.getItemViewType(i);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int lay = R.layout.chooseitemlayout;
        if (i == typead) {
            lay = R.layout.chooseitemlayout;
        }
        View inflate = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(lay, null);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        int w = size;
        int h = 0;


        // Bili 1 is square, 2 is w*4/3 and anything else is w*5/4, using integer division; for w =
        // 320 these give 320, 426 and 400.
        if (list.get(i).getBili() == 1) {
            h = w;
        } else if (list.get(i).getBili() == 2) {
            h = w * 4 / 3;
        } else {
            h = w * 5 / 4;
        }

        // The view is sized before loading so that it matches the override size Glide decodes to.
        ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
        params.width = w;
        params.height = h;
        holder.imageView.setLayoutParams(params);
        Glide.with(context).load(ass + list.get(i).getImgsrc()).override(w, h).into(holder.imageView);
        // The listener captures the position it was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChooseThemeActivity.showAD) {
                    recClick.updateAD();
                } else {
                    recClick.Click(i, v);
                }

            }
        });


        ViewUtils.applyItemEffect(holder.itemView, context);
    }

    public void setRecClick(OnRecClickListener recClick) {
        this.recClick = recClick;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public Holder(View inflate) {
            super(inflate);
            imageView = (ImageView) inflate.findViewById(R.id.itemimg);
        }
    }


}
