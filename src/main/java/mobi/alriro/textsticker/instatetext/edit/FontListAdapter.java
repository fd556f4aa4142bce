/*
 * Backs the font ListView. Row 0 is an add-font entry that calls FontAddListener, and every other
 * row shows a font's name drawn in that font. Typefaces come from InstaTextView.getTfList() and
 * names from FontManager at the same position, so the two must stay in step. A name click applies
 * the typeface to the TextFixedView given by setTextView, saves the position on its drawer and
 * moves the static selectedIndex marker. reloadFonts and refreshAfterAdd refetch the list after it
 * changes.
 */
package mobi.alriro.textsticker.instatetext.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.ViewUtils;

import java.util.List;

import mobi.alriro.textsticker.R;
import mobi.alriro.textsticker.instatetext.resource.manager.FontManager;
import mobi.alriro.textsticker.instatetext.textview.InstaTextView;

public class FontListAdapter extends BaseAdapter {
    private Context context;
    private TextFixedView textView;
    private List<Typeface> typefaces;
    private FontManager fontStore;
    private FontAddListener fontAddListener;
    private boolean dirty = false;

    /**
     * Takes the typeface list once; only reloadFonts and refreshAfterAdd refetch it.
     */
    public FontListAdapter(Context context){
        this.context = context;
        typefaces = InstaTextView.getTfList();
        fontStore = FontManager.getInstance();
    }

    @Override
    public int getCount() {
        return typefaces.size();
    }
    /**
     * Refetches the list and shifts the selected marker one row down when it is above row 1. For
     * example, 3 becomes 4, while 0 and 1 stay put.
     */
    public void refreshAfterAdd(int position){
        typefaces = InstaTextView.getTfList();
        if(selectedIndex > 1) {
            selectedIndex++;
        }
        com.debug.log.Logger.log(selectedIndex);
        this.notifyDataSetChanged();
    }

    public void reloadFonts(){
        typefaces = InstaTextView.getTfList();
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a typeface.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused through its ViewHolder, so child lookups happen only when a row
        // is first inflated.
        ViewHolder viewHolder = null;
        TextView nameView;
        FrameLayout downLayout, fontLayout;
        RelativeLayout imageLayout;
        View addLayout;
        TextView addView;
        if(convertView == null){
            LayoutInflater inflate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = (RelativeLayout)inflate.inflate(R.layout.text_font_item_view, null);
            imageLayout = (RelativeLayout) convertView.findViewById(R.id.relative_img);
            nameView = (TextView) convertView.findViewById(R.id.font_name2);
            downLayout = (FrameLayout) convertView.findViewById(R.id.down_font);
            fontLayout = (FrameLayout) convertView.findViewById(R.id.done);
            addLayout = convertView.findViewById(R.id.addll);
            addView = (TextView) convertView.findViewById(R.id.addtv);

            viewHolder = new ViewHolder();
            viewHolder.downLayout = downLayout;
            viewHolder.nameView = nameView;
            viewHolder.fontLayout = fontLayout;
            viewHolder.imageLayout = imageLayout;
            viewHolder.addLayout = addLayout;
            viewHolder.addView = addView;
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            nameView = viewHolder.nameView;
            downLayout = viewHolder.downLayout;
            fontLayout = viewHolder.fontLayout;
            imageLayout = viewHolder.imageLayout;
            addLayout = viewHolder.addLayout;
            addView = viewHolder.addView;
        }
        ViewUtils.adaptTextView(nameView,context);
        // Row 0 hides the name and shows the add entry. Its click is forwarded to fontAddListener
        // if one is set.
        if (position == 0) {
            downLayout.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
            addView.setText( FontManager.emptyPath);
            addView.setTypeface(AppUtils.primaryTypeface);
            addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(fontAddListener!=null){
                        fontAddListener.addfont();
                    }
                }
            });
        } else {
            downLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            // Other rows draw the name in its own typeface and tag the view with its position,
            // which FontItemClickListener reads back.
            nameView.setTypeface(typefaces.get(position));
            nameView.setOnClickListener(new FontItemClickListener());
            String name = fontStore.getFont(position).getPath();
            nameView.setText(extractFontName(name));
            nameView.setTag(position);

        }

        // The marker layout shows only on the row matching selectedIndex, so every
        // notifyDataSetChanged redraws it.
        if (selectedIndex ==position) {
            fontLayout.setVisibility(View.VISIBLE);
        } else {
            fontLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setFontAddListener(FontAddListener fontAddListener) {
        this.fontAddListener = fontAddListener;
    }

    /**
     * Returns the text between the last '/' and the last '.'; e.g. "text_fonts/Roboto.ttf" gives
     * "Roboto". The path needs a '.' after its last '/', or substring throws.
     */
    private String extractFontName(String location){
        int startIndex = location.lastIndexOf("/") + 1;
        int endIndex = location.lastIndexOf(".");
        return location.substring(startIndex, endIndex);
    }


    // 设置当前选中字体
    public static int selectedIndex = 0;
    public Typeface selectedTypeface;
    /**
     * Sets the marker and redraws. Because selectedIndex is static, every adapter instance shares
     * it.
     */
    public void selectFont(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setTextView(TextFixedView textView){
        this.textView = textView;
    }
    /**
     * Caches a row's child views in the row's tag.
     */
    private static class ViewHolder{
        public RelativeLayout imageLayout;
        public TextView nameView;
        public FrameLayout downLayout;
        public FrameLayout fontLayout;

        public View addLayout;
        public TextView addView;
    }

    public interface FontAddListener{
        void addfont();
    }

    /**
     * The position tag picks the typeface. The font's name is logged from its first ".font" onward
     * when it has one, and the typeface is applied to the preview. The position is stored as the
     * drawer's padding so EditTextView can restore the marker later.
     */
    private class FontItemClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            selectedTypeface = InstaTextView.getTfList().get(position);
            FontManager fontManager = FontManager.getInstance();
            String ttName = fontManager.getFont(position).getName();
            if (!TextUtils.isEmpty(ttName)) {
                String result = ttName;
                if ((ttName.contains(".font")))
                {
                    result = ttName.substring(ttName.indexOf(".font"));
                }
                AppUtils.getShareHolder().logEvent("[Edit Menu Font] Select Typeface " + result);
            }
            textView.setTextTypeface(InstaTextView.getTfList().get(position));
            textView.getTextDrawer().setPadding(position);
            selectFont(position);

        }
    }
}
