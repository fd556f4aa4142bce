/*
 * RecyclerView adapter for the shop tab labels, showing the indicator view only under the selected
 * position. A tap on an unselected tab reports the position to the registered onItemClickListener,
 * then stores the new selection and rebinds. selectView lets the owner set the selection from
 * outside, for example when the pager is swiped. The text colour is black in both states, so only
 * the indicator marks the selection.
 */
package mobi.alriro.common.shop;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.AppUtils;

import com.bumptech.glide.request.RequestOptions;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.ClickCallback;

public class ShopBarAdapter extends RecyclerView.Adapter<ShopBarAdapter.ViewHoler> {

	private String[] items;
    private RequestOptions options;
    private boolean isFinish;
    private Context context;
    private boolean isCollageMaker = false;
    /**
     * Starts at 0, the pager's first page, so the first tab is marked before any tap or swipe.
     */
    private int selected = 0;
    private onItemClickListener clickItem;
    float size = FotoCollageApplication.size1;
    private ClickCallback click;

	public ShopBarAdapter(Context con, String[] itemi) {
		items = itemi;
		context = con;
	}
	
	public void setClick(ClickCallback click){
		this.click=click;
	}

	public void setCollage(boolean isCollageMaker) {
		this.isCollageMaker = isCollageMaker;
	}
	
	public void selectView(int s){
		selected = s;
		notifyDataSetChanged();
	}
	
 /**
  * Hides the view and shrinks its layout params to 0 x 0 so it takes no space. The view must be a
  * RecyclerView item, or the cast fails.
  */
 public void setVisibility(View view) {

		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
		view.setVisibility(View.GONE);
		layoutParams.height = 0;
		layoutParams.width = 0;
		view.setLayoutParams(layoutParams);
	}

 public void setOnClickItem(onItemClickListener item){
	 clickItem=item;
 }
 
	@Override
	public ViewHoler onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_shop_bar, viewGroup, false);
		ViewHoler viewHoler = new ViewHoler(view);
		return viewHoler;
	}

	@Override
	public void onBindViewHolder(ViewHoler viewHoler, final int pos) {

		viewHoler.name.setText(items[pos]);
		if (pos==selected) {
			viewHoler.name.setTextColor(Color.parseColor("#000000"));
			viewHoler.selected.setVisibility(View.VISIBLE);

		} else {
			viewHoler.name.setTextColor(Color.parseColor("#000000"));
			viewHoler.selected.setVisibility(View.GONE);
		}
		viewHoler.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the selected tab does nothing, so the listener never gets a repeated
				// position.
				if (pos == selected) {
					return;
				}
				// The listener is called without a null check, so setOnClickItem must be called
				// before the first tap.
				clickItem.clickItem(pos);
				selected=pos ;
				// Rebinds every tab so the old indicator hides and the new one shows.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.length;
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}


	public class ViewHoler extends RecyclerView.ViewHolder {
		TextView name;
		View selected;
		public ViewHoler(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
            // Every label uses the typeface from AppUtils.secondaryTypeface.
            name.setTypeface(AppUtils.secondaryTypeface);
            selected=view.findViewById(R.id.selected);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				try {
					// The ripple background is set only on Lollipop and later; if it fails, the
					// error is printed and the layout's own background stays.
					view.setBackgroundResource(mobi.alriro.newsticker.R.drawable.ripple_bg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface onItemClickListener{
		void clickItem(int pos);
	}
}
