/*
 * Manages the decorations drawn around a StyledText host's text: an image item plus left, right,
 * top and bottom items. The list's updateBounds has each item recompute its rectangle relative to
 * the text origin and stores the union. draw then places every item at x,y offset by that
 * rectangle, so bounds must be updated before drawing. The static enabled flag is shared by every
 * list and item, and setEnabled on any instance changes it for all.
 */
package midatix.github.com.base_libs.Utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import midatix.github.com.base_libs.FillDrawable;

import java.util.ArrayList;

public class OverlayList {
	/**
	 * Static, so it applies to all overlays at once. updateBounds and draw on every item read it.
	 */
	public static boolean enabled = true;
	public static class TopItem extends Item {

		@Override
		public void updateBounds() {
			// Spans x from area.left to the text width minus area.right, since the added and
			// subtracted area.left cancel. Vertically it runs from -(top+bottom) to -top, above
			// the text with height area.bottom. For example, top 4 and bottom 10 give y from -14
			// to -4.
			bounds.set(area.left, -(area.top+area.bottom), host.getTextBounds2().width() - area.left - area.right + area.left, area.bottom - (area.top+area.bottom));
		}
	}
	public static class BottomItem extends Item {

		@Override
		public void updateBounds() {
			// Same horizontal span as TopItem. It starts area.top below the text height and is
			// area.bottom tall: height 50, top 4 and bottom 10 give y from 54 to 64.
			bounds.set(area.left, host.getTextBounds2().height()+area.top, host.getTextBounds2().width() - area.left - area.right + area.left, area.bottom + (host.getTextBounds2().height() + area.top));
		}
	}
	public static class LeftTextItem extends Item {

		public LeftTextItem(StyledText host, Drawable drawable, RectF area) {
			this.host= host;
			this.drawable = drawable;
			// Only area.left is converted from dp. top, right and bottom stay as factors applied
			// in updateBounds.
			this.area = new RectF(AppUtils.dpToPx(host.getContext(),area.left),area.top,area.right,area.bottom);
			bounds = new RectF();
		}

		@Override
		public void updateBounds() {
			Rect rect = new Rect();
			String t = host.getOriginalText();
			host.getFillPaint().getTextBounds(t, 0, t.length(), rect);

			// getTextBounds measures from the baseline with a negative top, so -rect.top moves the
			// item down to the text's own top.
			int offset = -rect.top;
			// area.top times text size gives the vertical start, area.right times text size the
			// height, area.bottom times that height the width, and area.left is the right edge.
			// For example, text size 40 and area (8, 0.1, 0.5, 2) give x from -32 to 8 and y from
			// 4 to 24, plus offset.
			float bottom = area.top * host.getFillPaint().getTextSize();
			float top = area.right * host.getFillPaint().getTextSize();
			float left = area.bottom * top;
			float right = area.left;
			bounds.set( (int)(right-left), (int)(bottom) + offset, (int)right, (int)(bottom + top) + offset);
		}
	}
	public static class RightTextItem  extends Item {

		public RightTextItem(StyledText host, Drawable drawable, RectF area) {
			this.host= host;
			this.drawable = drawable;
			this.area = new RectF(AppUtils.dpToPx(host.getContext(),area.left),area.top,area.right,area.bottom);
			bounds = new RectF();
		}

		@Override
		public void updateBounds() {
			Rect rect = new Rect();
			String t = host.getOriginalText();
			host.getFillPaint().getTextBounds(t, 0, t.length(), rect);

			int offset = -rect.top;
			// Height is area.right times text size, width is area.bottom times that height, and
			// the vertical start is area.top times text size. The item begins area.left pixels
			// past the text width.
			float top = area.right * host.getFillPaint().getTextSize();
			float bottom = area.bottom * top;
			float left = area.top * host.getFillPaint().getTextSize();
			float right = host.getTextBounds2().width();
			bounds.set( (int)(right+area.left), (int)(left) + offset, (int)(right+area.left+bottom), (int)(left + top) + offset);
		}
	}
	public static class ImageItem extends Item {

		public ImageItem(StyledText host, Drawable drawable,Rect area2) {
			this.host= host;
			this.drawable = drawable;
			// Unlike the text items, all four sides are converted from dp here.
			area = new RectF(AppUtils.dpToPx(host.getContext(), (float) area2.left), AppUtils.dpToPx(host.getContext(), (float) area2.top), AppUtils.dpToPx(host.getContext(), (float) area2.right), AppUtils.dpToPx(host.getContext(), (float) area2.bottom));
			bounds = new RectF();
		}


		@Override
		public void updateBounds() {
			// When disabled, the bounds keep their previous values, or zero for a new item.
			if(!enabled)return;
			if(host.getOriginalText().length() != 0) {
				// For text 100x40 with all sides 5, w is 100 and h is 40, so the bounds are (5, 5,
				// 105, 45): the text size, shifted by left and top.
				float w = host.getTextBounds2().width() - area.left + area.right;
				float h = host.getTextBounds2().height() - area.top + area.bottom;
				bounds.set(area.left, area.top, area.left + w, area.top + h);
			} else {
				// Empty text gets a fixed box 15dp wide and 30dp tall at the origin, although draw
				// skips every item while the text is empty.
				int size = AppUtils.dpToPx(host.getContext(),30.0F);
				bounds.set(0, 0, size/2, size);
			}
		}

	}
	public abstract static class Item{
		protected StyledText host;
		protected Drawable drawable;
		protected RectF area;
		protected RectF bounds;
		/**
		 * Starts at 0 and is applied on every draw until setAlpha changes it.
		 */
		private int alpha;

		/**
		 * x and y are the text origin on the canvas. visible selects a FillDrawable offset of 6
		 * times density or none.
		 */
		public void draw(Canvas canvas, int x, int y, boolean visible) {
			if(canvas != null && drawable != null && bounds != null) {
				if(!enabled || host.getOriginalText().length() == 0)return;
				FillDrawable drawable2 = null;
				// Bitmap and color drawables are wrapped in a new FillDrawable on each draw. Any
				// other drawable is cast directly, so it must already be a FillDrawable.
				if(drawable instanceof BitmapDrawable) {
					drawable2 = new FillDrawable(((BitmapDrawable) drawable).getBitmap());
				} else if(drawable instanceof ColorDrawable) {
					drawable2 = new FillDrawable(((ColorDrawable) drawable).getColor());
				} else {
					drawable2 = (FillDrawable) drawable;
				}
				drawable2.setAlpha(alpha);
				if(drawable2 != null) {
					if(visible)
						drawable2.setOffset(6 * AppUtils.density);
					else
						drawable2.setOffset(0);
					drawable2.setBounds(x + (int)(bounds.left), y + (int)(bounds.top), x + (int)(bounds.right), y + (int)(bounds.bottom));
					drawable2.draw(canvas);
				}
			}
		}
		public abstract void updateBounds();

		public RectF getBounds() {
			return bounds;
		}

		public void recycle2() {
			// Detaches the callback and recycles a bitmap drawable's bitmap, so that bitmap can no
			// longer be drawn anywhere.
			drawable.setCallback(null);
			if(drawable instanceof BitmapDrawable) {
				((BitmapDrawable)drawable).getBitmap().recycle();
			}
			drawable = null;
		}

		public void setAlpha(int alpha) {
			this.alpha = alpha;
		}
	}
	private Paint paint;
	private ArrayList<Item> items;
	private Rect bounds ;
	private StyledText host;
	private boolean visible = true;
	public OverlayList(StyledText host) {
		this.host = host;
		paint = new Paint();
		bounds = new Rect();
		items = new ArrayList<Item>();
	}
	// union of all item bounds; with no items the bounds are all zero
	public void updateBounds() {
		// The first item seeds the extremes, so the union need not contain 0,0. For example, items
		// (-32, 4, 8, 24) and (5, 5, 105, 45) give (-32, 4, 105, 45). An exception ends the loop,
		// and the union of the items done so far is still stored.
		if(items == null)return;
		float l = 0, t = 0, r = 0, b = 0;
		boolean first = true;
		try {
			for(Item item : items) {
				item.updateBounds();
				if(first) l = item.getBounds().left;
				if(first) r = item.getBounds().right;
				if(first) t = item.getBounds().top;
				if(first) b = item.getBounds().bottom;
				first = false;
				if(l > item.getBounds().left) l = item.getBounds().left;
				if(r < item.getBounds().right) r = item.getBounds().right;
				if(t > item.getBounds().top) t = item.getBounds().top;
				if(b < item.getBounds().bottom) b = item.getBounds().bottom;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		bounds.set((int)l,(int)t,(int)r,(int)b);
	}
	public void draw(Canvas canvas, int x, int y) {
		// An exception from one item skips the remaining items for this draw only.
		if(items == null)return;
		try {
			for (Item item : items) {
				item.draw(canvas, x, y, visible);
			}
		} catch(Exception e) { e.printStackTrace();}

	}

	public Rect getBounds() {
		return bounds;
	}

	/**
	 * Items are added in the order image, left, top, right, bottom. draw follows that order, so
	 * later items paint over earlier ones. Null arguments are skipped.
	 */
	public void addItems(ImageItem item, LeftTextItem item2, TopItem item3, RightTextItem item4, BottomItem item5) {
		if(item != null)
			items.add(item);
		if(item2 != null)
			items.add(item2);
		if(item3 != null)
			items.add(item3);
		if(item4 != null)
			items.add(item4);
		if(item5 != null)
			items.add(item5);
	}

	/**
	 * Recycles every item's drawable before emptying the list, then the bounds drop to zero.
	 */
	public void clear() {
		if (items == null) return;
		for (Item item : items)
			item.recycle2();
		items.clear();
		updateBounds();
	}

	/**
	 * The paint only stores the alpha for getAlpha. Each item holds its own copy.
	 */
	public int getAlpha() {
		return paint.getAlpha();
	}

	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		// Reaches only the items present now. Items added later keep alpha 0 until this runs
		// again.
		for(Item item : items) {
			item.setAlpha(alpha);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean boo) {
		// A static write, so it changes all overlays, not just this one.
		enabled = boo;
	}
}
