/*
 * Shows a fixed palette of brush colors as round swatches in a RecyclerView and draws a side ring
 * on the one selected index. A click first reports the tapped position to the
 * OnColorChangeListener and then moves the selection, which rebinds every swatch.
 */
package mobi.alriro.common.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import midatix.github.com.base_libs.Utils.MyRoundView;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.view.image.XCRoundRectImageView;

import mobi.alriro.common.R;

public class BrushColorAdapter extends RecyclerView.Adapter<BrushColorAdapter.ColorViewHolder> {

	public interface OnColorChangeListener {
		 public void change(int position);
	}
	 
	private Context context;
	private OnColorChangeListener listener;
	
	private int selectedIndex = 0;
	
	public BrushColorAdapter(Context context){
		
		this.context = context;
	}
	
	/**
	 * Static and shared by all instances; there are 20 entries, and getItemCount returns that
	 * length, so each position indexes this array directly.
	 */
	public static int[] colors = new int[]{
		     Color.WHITE,Color.BLACK,
			-138382,-73243,-480611,-2971945,-8278550,-8657922,
			-5058364,-5583224,-2767983,-3460540,-294851,
			-38749,-6014065,-15782263,-16413760,-14644869,-9534933,-9222356
	};
 
	/**
	 * Holds the selection from before the latest change.
	 */
	int previousIndex;
	public void setSelectedIndex(int index) {
		// Selecting the current index again returns without a refresh.
		if (selectedIndex == index)
			return;
		previousIndex = selectedIndex;
		selectedIndex = index;
		notifyDataSetChanged();
	}
	
	public ColorViewHolder buildViewHolder(ViewGroup parent, int viewType) {
		View view  = LayoutInflater.from(context).inflate(R.layout.item_brushcolor, null);
		// Each cell is a fixed 42x60 dp; for example, a density of 2 gives 84x120 px.
		android.view.ViewGroup.LayoutParams params = new RecyclerView.LayoutParams((int)(42*AppUtils.density), (int)(60*AppUtils.density));
		view.setLayoutParams(params);
		return new ColorViewHolder(view);
	}
 
	public void bindItem(final ColorViewHolder holder, final int position) {
		int realPostion = position + 0;	
		holder.roundView.setVisibility(View.VISIBLE);
		// Only the round view is used here; the circular image view stays hidden.
		holder.image.setVisibility(View.GONE);
		holder.roundView.setColor(colors[realPostion]);
		holder.roundView.setIshasside(position == selectedIndex);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the holder's position at click time. The listener hears about the tap
				// before selectedIndex changes.
				listener.change(holder.getAdapterPosition());
				setSelectedIndex(holder.getAdapterPosition());
			}
		});
	}
	
	public void setOnColorChangeListener(OnColorChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getItemCount() {
		return colors.length;
	}
	
	class ColorViewHolder extends RecyclerView.ViewHolder{
		
		private MyRoundView roundView;
		private XCRoundRectImageView image;
		
		
		public ColorViewHolder(View view){
			super(view);
			roundView = (MyRoundView) view.findViewById(R.id.myroundview);
			image = (XCRoundRectImageView) view.findViewById(R.id.myroundimg);
			image.setCircle(true);
		}
		
	}

	@Override
	public void onBindViewHolder(ColorViewHolder holder, int position) {
		bindItem(holder, position);
	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return buildViewHolder(parent, viewType);
	}
	
}
