/*
 * Fills the font list from FontInfo entries, treating the first two positions as fixed action
 * slots that show an icon (a shop image at 0, an add-font image at 1) and every later position as
 * a preview line drawn in that entry's typeface. The preview wording depends only on
 * AppUtils.packageFolder, and the text color switches on fontInfo.bold. Rows are recycled through
 * a TypefaceViewHolder kept in the view tag.
 */
package mobi.alriro.textsticker.newText.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;

import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.newText.model.FontInfo;

/**
 * 字体的适配器
 */
public class TypefaceAdapter extends BaseAdapter {

    private List<FontInfo> typefaces;

    private Context context;

    public TypefaceAdapter(Context context,List<FontInfo> typefaces) {
        this.typefaces = typefaces;
        this.context=context;
    }

    @Override
    public int getCount() {
        return typefaces==null? 0: typefaces.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TypefaceViewHolder holder;
        if(convertView==null){
            // Inflated against the parent without attaching, so the item root's layout attributes
            // take effect.
            convertView= LayoutInflater.from(context).inflate(R.layout.text_typeface_item_layout,parent,false);
            holder=new TypefaceViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (TypefaceViewHolder) convertView.getTag();
        }
        // Typeface, text and color are set for positions 0 and 1 too, even though their text is
        // hidden, so the list must hold a FontInfo at those indexes as well.
        FontInfo fontInfo=typefaces.get(position);
        holder.nameView.setTypeface(fontInfo.typeface);

        //预览文字使用应用名称
        if(AppUtils.packageFolder.equals("FoTo")){
            holder.nameView.setText("FoTo");
        }else if(AppUtils.packageFolder.equals("CollageMaker")){
            holder.nameView.setText("YouCollage");
        }else if(AppUtils.packageFolder.equals("InSquare")){
            holder.nameView.setText("InSquare");
        }else{
            holder.nameView.setText("PhotoEditor");
        }

        // fontInfo.bold picks between the two fixed colors on each bind, so a recycled row never
        // keeps another font's color.
        holder.nameView.setTextColor(fontInfo.bold?Color.parseColor("#FF4650"):Color.parseColor("#cdcdcd"));

        // Every branch sets both views' visibility, which keeps a recycled row from showing the
        // icon and the text together.
        if(position==0){
            //商店
            holder.nameView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.img_bg_shop);
        }else if(position==1){
            //拿手机里面的字体
            holder.nameView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.add_text_font);
        }else{
            holder.nameView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }

        return convertView;
    }


    public static class TypefaceViewHolder{
        public View itemView;
        public TextView nameView;
        public ImageView iconView;
        public RelativeLayout rootView;

        public TypefaceViewHolder(View itemView) {
            this.itemView=itemView;
            nameView=itemView.findViewById(R.id.item_typeface_name);
            rootView=itemView.findViewById(R.id.item_typeface_rootview);
            iconView=itemView.findViewById(R.id.item_typeface_iv);
        }
    }

}
