/*
 * Hosts a collage editor: it adds a puzzle layout's photo cells and stickers as children, plus a
 * selection border and a hint overlay, then routes touches either to a dragged floating copy of a
 * cell or to dividers, item groups and draggable edges that resize neighbouring cells. A resize
 * checks every affected neighbour against CollageConfig's minimum size and view bounds before
 * anything moves. Zooming, nudging, flipping, rotating, masking and drawer changes act on the cell
 * held by the selection border. drawAll renders cells and stickers at an output size and sends
 * analytics events. setLayoutPuzzle supplies the state that the touch, scaling and drawing paths
 * read.
 */
package mobi.alriro.module_collage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.FilterType;
import midatix.github.com.base_libs.activity.SwapAct_1;
import midatix.github.com.base_libs.bitmap.BitmapCropListener;
import midatix.github.com.base_libs.bitmap.BitmapCropper;
import midatix.github.com.base_libs.download.ResourceDownloader;

import com.debug.log.Logger;

import java.util.HashMap;
import java.util.Map;

import mobi.alriro.module_collage.core.AnalyticsListener;
import mobi.alriro.module_collage.core.BasicLayoutDraw;
import mobi.alriro.module_collage.core.CanvasDrawer;
import mobi.alriro.module_collage.core.CollageConfig;
import mobi.alriro.module_collage.core.HintControlView;
import mobi.alriro.module_collage.core.ImageLayoutView;
import mobi.alriro.module_collage.core.PathClipDrawer;
import mobi.alriro.module_collage.core.RectTransformer;
import mobi.alriro.module_collage.core.RoundRectDrawer;
import mobi.alriro.module_collage.core.SelectionBorderView;
import mobi.alriro.module_collage.core.layout.BaseLayoutItem;
import mobi.alriro.module_collage.core.layout.BezierPuzzleView;
import mobi.alriro.module_collage.core.layout.ClippedImageView;
import mobi.alriro.module_collage.core.layout.DividerLayout;
import mobi.alriro.module_collage.core.layout.DraggableEdge;
import mobi.alriro.module_collage.core.layout.ItemGroup;
import mobi.alriro.module_collage.core.layout.LayoutItem;
import mobi.alriro.module_collage.core.layout.LineRect;
import mobi.alriro.module_collage.core.layout.PathLayoutOne;
import mobi.alriro.module_collage.core.layout.StickerLayout;
import mobi.alriro.module_collage.core.puzzle.PuzzleLayout;
import mobi.alriro.module_collage.view.drawable.LayoutBitmapDrawable;

/**
 * Implements SelectedLayoutListener so each attached cell reports taps through onLayoutSelected
 * and drag starts through onLayoutDragStart.
 */
public class CollageView extends RelativeLayout implements BaseLayoutItem.SelectedLayoutListener{

	/**
	 * Null until setLayoutPuzzle gets a non-null layout; supplies the cells, stickers, dividers,
	 * item groups, draggable edges and line rects used below.
	 */
	private PuzzleLayout layoutPuzzle;
	/**
	 * When set before setLayoutPuzzle, the border and hint views are added to this container
	 * instead of to this view.
	 */
	private RelativeLayout selectedLayoutCan;// 装边框的父布局
	private SelectionBorderView selectedLayout;// 图块边框

	private HintControlView hintControl;// 提示线
	/**
	 * Non-null only during a cell drag; while set, dispatchTouchEvent hands every event to
	 * handleDragTouch.
	 */
	private ImageLayoutView floatingImage;// 漂浮图块
	/**
	 * Previous touch point for divider, group and edge drags, with X already mirrored under RTL.
	 */
	private PointF lastTouch = new PointF();
	private boolean touchEnabled = true;
	/**
	 * Runs the delayed refresh and hint-hiding tasks on the thread that created this view.
	 */
	private Handler handler = new Handler();
	/**
	 * Last padding set by setPaddingValue; drawAll reports isPadding NO when it is zero.
	 */
	private float paddingLayout;
	/**
	 * Rounding used by setLayoutRound and cycleLayoutDraw; zero removes RoundRectDrawer from
	 * cells, any other value installs or updates one.
	 */
	private float layoutRound = 0.001f;

	private SelectEditListener selectEditListener;// 图片选中选中接口
	private MoveListener moveListener;
	private SwapListener swapListener;
	private ErrorFeedbackListener feedbackListener;

	/**
	 * Set when a down lands on a divider, group or edge; while true, the 1.5 s task from
	 * setLayoutPuzzle leaves the hint alone. Only setLayoutPuzzle resets it.
	 */
	private boolean controlActive = false;// 移动杆

	/**
	 * Scratch transformer used to test where a neighbour's rect would end up after a proposed
	 * move, without moving the neighbour.
	 */
	private RectTransformer rectTransformer;
	/**
	 * Shared scratch rect, refilled before each use in the movers, so its contents only matter
	 * right after it is filled.
	 */
	private RectF tempRect = new RectF();

	AnalyticsListener agentListener;

	/**
	 * Targets picked on ACTION_DOWN: an edge moved on both axes by moveSelectedBy, a column group
	 * moved by moveColumnBy and a divider moved by moveRowBy. One gesture can pick any mix of
	 * them.
	 */
	private DraggableEdge touchedEdge;
	private ItemGroup touchedGroup;
	private DividerLayout touchedItem;

	/**
	 * Last finger point while dragging the floating image; (0,0) means no move seen yet.
	 */
	private PointF lastDragPoint = new PointF(0, 0);

	/**
	 * Target size built up by scaleWidth and scaleHeight; seeded from the current size on first
	 * use and cleared by setLayoutPuzzle.
	 */
	private PointF layoutSize;

	private Paint strokePaint;

	public CollageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFF0000FF);
		strokePaint.setStrokeWidth(5);

		rectTransformer = new RectTransformer();
		// The whole view is mirrored under RTL, so dispatchTouchEvent flips X back with getWidth()
		// - x to hit-test in layout coordinates.
		if(AppUtils.isRtl)
			setScaleX(-1);
	}

	/**
	 * Replaces the layout: tears down the old views, attaches the new cells and stickers, builds a
	 * new border and hint overlay, then schedules two delayed tasks. A null argument returns at
	 * once and keeps the current layout.
	 */
	public void setLayoutPuzzle(final PuzzleLayout layoutPuzzle) {
		if(layoutPuzzle == null)
			return;
		// Old cells are hidden and stickers detached before removeAllViews, so the old layout
		// stops showing and reacting.
		if (this.layoutPuzzle != null) {
			for (BaseLayoutItem image : this.layoutPuzzle.getImageLayouts()) {
				if (image != null)
					image.setVisibility(INVISIBLE);
			}
			for(StickerLayout stickerLayout : this.layoutPuzzle.getStickerLayouts()){
				stickerLayout.detach();
			}
			removeAllViews();
			selectedLayout = null;
			if (selectedLayoutCan != null) {
				selectedLayoutCan.removeAllViews();
			}
			hintControl = null;
		}
		this.layoutPuzzle = layoutPuzzle;
		if (this.layoutPuzzle == null) {
			return;
		}
		// A new layout starts with no control drag in progress.
		controlActive = false;
		layoutPuzzle.attachView(this);
		for (BaseLayoutItem image : this.layoutPuzzle.getImageLayouts()) {
			addView(image);
			image.setSelectedLayoutListener(this);
		}
		for(StickerLayout stickerLayout : this.layoutPuzzle.getStickerLayouts()){
			stickerLayout.attach();
			addView(stickerLayout);
		}
		// The border starts hidden; onLayoutSelected shows it on the first tap.
		selectedLayout = new SelectionBorderView(getContext());
		selectedLayout.setLayoutPuzzle(this.layoutPuzzle);
		// 设置边框不要显示
		selectedLayout.setVisibility(View.INVISIBLE);
		// 拖动相关的类(上下左右bar)
		hintControl = new HintControlView(getContext(), this.layoutPuzzle);
		hintControl.showHintBar = false;

		// Cleared so the next scaleWidth or scaleHeight reseeds from the view's current size.
		layoutSize = null;

		// Border and hint go into the external container when one was given, otherwise into this
		// view after the cells and stickers, so they sit on top.
		if (selectedLayoutCan != null) {
			selectedLayoutCan.addView(selectedLayout);
			selectedLayoutCan.addView(hintControl, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		} else {
			addView(selectedLayout);
			addView(hintControl, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// After 500 ms, refreshes line rects and Bezier cell paths and requests layout, but only
		// if the layout has line rects.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (CollageView.this.layoutPuzzle.getLineRects() != null) {
					refreshLayoutDraws();
					requestLayout();
				}
			}
		}, 500);


		handler.postDelayed(new Runnable() {
			// Captures the hint of this call; the task acts only while hintControl is still that
			// same view, so a task left over from an earlier layout cannot hide a newer overlay.
			private HintControlView hint = hintControl;

			@Override
			public void run() {
				// After 1.5 s, hides the hint when no control drag has started and no cell is
				// selected.
				if (!controlActive && hintControl != null && selectedLayout != null && hint == hintControl) {
					if (selectedLayout.getVisibility() != View.VISIBLE) {
						hintControl.showHintBar = false;
						hintControl.setVisibility(View.INVISIBLE);
					}
				}
			}
		}, 1500);

		invalidate();
	}

	public PuzzleLayout getLayoutPuzzle() {
		return layoutPuzzle;
	}

	/**
	 * Routes each touch: a floating drag goes to handleDragTouch; otherwise a down picks a
	 * divider, group and edge under the finger, a move shifts them by the delta from lastTouch,
	 * and an up restores touch on the cells. Children get the event only when the layout allows
	 * it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float touchX = ev.getX();

		if(AppUtils.isRtl)
			touchX = getWidth() - ev.getX();

		// Runs before the floating-drag check, so cells learn the pointer count even during a
		// drag.
		if(ev.getPointerCount() >= 2){
			for (BaseLayoutItem layoutsl :  layoutPuzzle.getImageLayouts()){
				layoutsl.setPoint(ev.getPointerCount());
			}
		}

		// A floating drag consumes the event; children receive nothing.
		if (floatingImage != null) {
			return handleDragTouch(ev, touchX);
		}

		if (layoutPuzzle != null) {
			touchEnabled = layoutPuzzle.isDraggable();
			touchEnabled = true;
		}
		// With no dividers the event goes straight to the children.
		if (!touchEnabled || layoutPuzzle == null || layoutPuzzle.getDividers() == null) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				ErrorFeedbackListener listener = feedbackListener;
			}
			return super.dispatchTouchEvent(ev);
		}
		
		// getAction() is compared without masking, so pointer down and up events, which carry a
		// pointer index in their high bits, match none of the branches below.
		int action = ev.getAction();
		
		if (action == MotionEvent.ACTION_DOWN) {

			// Targets from the previous gesture are cleared, so a down on empty space drags
			// nothing.
			touchedItem = null;
			touchedGroup = null;
			touchedEdge = null;

			lastTouch.set(touchX, ev.getY());

			boolean touchTarget = false;
			// First matching divider wins; one down can pick a divider, a group and an edge at the
			// same time.
			for (DividerLayout item : layoutPuzzle.getDividers()) {
				if (item.contains(touchX, ev.getY())) {
					touchedItem = item;
					touchTarget = true;
					break;
				}
			}

			for (ItemGroup group : layoutPuzzle.getItemGroups()) {
				if (group.contains(touchX, ev.getY())) {
					touchedGroup = group;
					touchTarget = true;
					break;
				}
			}

			// Line rects and Bezier paths are refreshed before the edge hit test.
			if (layoutPuzzle.getDraggableEdges() != null) {
				refreshLayoutDraws();
			}

			for (DraggableEdge edge : layoutPuzzle.getDraggableEdges()) {
				if (edge.contains(touchX, ev.getY())) {
					touchedEdge = edge;
					touchTarget = true;
					break;
				}
			}

			// A hit turns off touch on the cells for the rest of the gesture and shows the hint
			// bars.
			if (touchTarget) {
				controlActive = true;
				layoutPuzzle.setLayoutTouchable(false);
				if (hintControl != null) {
					hintControl.showHintBar = true;
					hintControl.setVisibility(View.VISIBLE);
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			Logger.log("调节杆滑动 "+ev.getX()+","+ev.getY());
			// A move counts only while x lies between getLeft()+10 and getRight()-10 and y between
			// getTop()+10 and getBottom()-10; outside that band lastTouch is not updated, so the
			// next counted move applies the whole distance since the last one.
			if (touchX > getLeft() + 10 && touchX < getRight() - 10 &&
					ev.getY() > getTop() + 10 && ev.getY() < getBottom() - 10) {
				// 垂直调节
				float deltaY = ev.getY() - lastTouch.y;
				// All three movers run on every counted move; each does nothing unless its target
				// was picked on down.
				moveRowBy(deltaY);
				float deltaX = touchX - lastTouch.x;
				moveColumnBy(deltaX);
				moveSelectedBy(deltaX, deltaY);
				if (moveListener != null) {
					moveListener.onMove();
				}

				lastTouch.y = ev.getY();
				lastTouch.x = touchX;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			// Up gives touch back to the cells.
			layoutPuzzle.setLayoutTouchable(true);

			if (selectedLayout != null && hintControl != null) {
				// With no cell selected, the hint hides now and its bars switch off 200 ms later.
				if (selectedLayout.getVisibility() == View.INVISIBLE) {
					hintControl.setVisibility(View.INVISIBLE);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							hintControl.showHintBar = false;
						}
					}, 200);
				}
			}
		}

		if (hintControl != null) {
			hintControl.invalidate();
		}
		// When the layout refuses child dispatch, the event is consumed here and a layout pass is
		// requested so moved cells are placed again.
		if (!layoutPuzzle.canDispatchToChildren()) {
			requestLayout();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 垂直调整布局
	 */
	public void moveRowBy(float dy) {

		// Moves the touched divider by dy only if every neighbour above and below stays valid:
		// after the proposed move each must be taller than minSize, keep top at or above 0 and
		// have (int) bottom at most the view height. One failing neighbour cancels the whole step.
		CollageConfig config = CollageConfig.getInstance();

		int adjust = 1;
		if (touchedItem != null) {

			// Neighbours above: a divider shifts whole, a cell only moves its bottom. With dy = 20
			// a cell spanning 100..300 is tested as 100..320.
			for (LayoutItem edge : touchedItem.getTopLayouts()) {
				edge.getLocationRect(tempRect);
				rectTransformer.setLocationRect(tempRect);
				if (edge instanceof DividerLayout) {
					rectTransformer.changeBottom(dy);
					rectTransformer.changeTop(dy);
				} else {
					rectTransformer.changeBottom(dy);
				}
				rectTransformer.getLocationRect(tempRect);

				if (rectTransformer.getHeight() <= config.getMinSize() || tempRect.top < 0
						|| (int) tempRect.bottom > config.getViewHeight()) {
					adjust = 0;
					break;
				}
			}

			// Neighbours below move their top instead: with dy = 20 a cell spanning 300..500 is
			// tested as 320..500, height 180, which must exceed minSize.
			for (LayoutItem edge : touchedItem.getBottomLayouts()) {
				edge.getLocationRect(tempRect);
				rectTransformer.setLocationRect(tempRect);
				if (edge instanceof DividerLayout) {
					rectTransformer.changeBottom(dy);
					rectTransformer.changeTop(dy);
				} else {
					rectTransformer.changeTop(dy);
				}
				rectTransformer.getLocationRect(tempRect);

				if (rectTransformer.getHeight() <= config.getMinSize()
						|| tempRect.top < 0
						|| (int) tempRect.bottom > config.getViewHeight()) {
					adjust = 0;
					break;
				}
			}
			Logger.log("调节拖动 "+dy);
			if (adjust != 0) {
				// The sign picks the side: dy = 15 calls changeBottom(15), dy = -15 or 0 calls
				// changeTop.
				if (dy > 0) {
					touchedItem.changeBottom(dy);
				} else {
					touchedItem.changeTop(dy);
				}
			}
		}
	}

	/**
	 * 水平调整布局
	 */
	public void moveColumnBy(float dx) {

		// Horizontal counterpart of moveRowBy for the touched item group: ItemGroup neighbours
		// shift whole, other neighbours resize at the shared side, and a width at or below
		// minSize, a left below 0 or an (int) right past the view width cancels the step.
		CollageConfig config = CollageConfig.getInstance();

		int adjust = 1;
		if (touchedGroup != null) {

			for (LayoutItem edge : touchedGroup.getLeftLayouts()) {
				edge.getLocationRect(tempRect);
				rectTransformer.setLocationRect(tempRect);
				if (edge instanceof ItemGroup) {
					rectTransformer.changeLeft(dx);
					rectTransformer.changeRight(dx);
				} else {
					rectTransformer.changeRight(dx);
				}
				rectTransformer.getLocationRect(tempRect);

				if (rectTransformer.getWidth() <= config.getMinSize()
						|| tempRect.left < 0
						|| (int) tempRect.right > config.getViewWidth()
				) {
					adjust = 0;
					break;
				}
			}

			for (LayoutItem edge : touchedGroup.getRightLayouts()) {
				edge.getLocationRect(tempRect);
				rectTransformer.setLocationRect(tempRect);
				if (edge instanceof ItemGroup) {
					rectTransformer.changeLeft(dx);
					rectTransformer.changeRight(dx);
				} else {
					rectTransformer.changeLeft(dx);
				}
				rectTransformer.getLocationRect(tempRect);

				if (rectTransformer.getWidth() <= config.getMinSize()
						|| tempRect.left < 0
						|| (int) tempRect.right > config.getViewWidth()) {
					adjust = 0;
					break;
				}
			}

			// Positive dx goes to changeRight; negative or zero goes to changeLeft.
			if (adjust != 0) {
				if (dx > 0) {
					touchedGroup.changeRight(dx);
				} else {
					touchedGroup.changeLeft(dx);
				}
			}
		}
	}

	/**
	 * Moves the touched edge on both axes with no bounds check, choosing the side by each delta's
	 * sign, then refreshes line rects and paths so the shapes follow the edge.
	 */
	public void moveSelectedBy(float dx, float dy) {
		if (touchedEdge != null) {
			if (dx > 0) {
				touchedEdge.changeRight(dx);
			} else {
				touchedEdge.changeLeft(dx);
			}
			if (dy > 0) {
				touchedEdge.changeBottom(dy);
			} else {
				touchedEdge.changeTop(dy);
			}
			refreshLayoutDraws();
		}
	}
	/**
	 * 更新Draw中相关的正方形对象
	 */
	private void refreshLayoutDraws() {
		// Rects are refreshed first, then Bezier cells rebuild points and paths, and line-rect
		// paths are rebuilt last, so every path rebuild runs after the rect update.
		for (LineRect cdge : layoutPuzzle.getLineRects()) {
			cdge.refreshRect();
		}
		for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
			if (image instanceof BezierPuzzleView) {
				((BezierPuzzleView) image).refreshPoints();
				((BezierPuzzleView) image).refreshPath();
			}
		}

		for (LineRect cdge : layoutPuzzle.getLineRects()) {
			cdge.refreshPath();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * Moves the floating copy with the finger and, on up, swaps photos with the cell under the
	 * finger, or with the copy's own source cell when none is hit. Always returns true, so
	 * children receive nothing during a drag.
	 */
	public boolean handleDragTouch(MotionEvent ev, float touchX) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouch.set(touchX, ev.getY());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The first move only records a baseline, giving dx = dy = 0; a finger exactly at x =
			// 0 or y = 0 also resets it, since zero marks the unset state.
			if (lastDragPoint.x == 0 || lastDragPoint.y == 0) {
				lastDragPoint.set(touchX, ev.getY());
			}
			float dy = ev.getY() - lastDragPoint.y;
			// The sign picks the side: dy = 12 calls changeBottom(12), dy = -12 calls
			// changeTop(-12).
			if (dy > 0) {
				floatingImage.changeBottom(dy);
			} else {
				floatingImage.changeTop(dy);
			}
			float dx = touchX - lastDragPoint.x;
			if (dx > 0) {
				floatingImage.changeRight(dx);
			} else {
				floatingImage.changeLeft(dx);
			}
			// The cell under the finger gets setIsAvoid(false), every other cell true, and all are
			// redrawn.
			for (BaseLayoutItem item : layoutPuzzle.getImageLayouts()) {
				if (item.contains(touchX, ev.getY())) {
					item.setIsAvoid(false);
				} else {
					item.setIsAvoid(true);
				}
				item.invalidate();
			}
			lastDragPoint.x = touchX;
			lastDragPoint.y = ev.getY();
			invalidate();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Resets the baseline for the next drag.
			lastDragPoint = new PointF(0, 0);
			boolean select = true;
			for (BaseLayoutItem item : layoutPuzzle.getImageLayouts()) {
				item.setIsAvoid(false);
				// The static drag flag set in onLayoutDragStart is cleared for all cells.
				BaseLayoutItem.isDragging = false;
				// swapWithDragged may set floatingImage to null, and this check then skips further
				// cells under the same point.
				if (floatingImage != null && item.contains(touchX, ev.getY())) {
					select = false;
					swapWithDragged(item);
				}
				item.invalidate();
			}

			// No cell was hit, so the copy's data goes back to its own source cell.
			if (select) {
				if (floatingImage != null)
					swapWithDragged(floatingImage.getImageLayout());
			}
			invalidate();
		}
		return true;
	}

	/**
	 * Exchanges photo data between the dragged cell and image: mask, Uri, filter, order and
	 * bitwithuri are crossed first, then bitmaps are swapped directly or each cropped to fit the
	 * other's cell.
	 */
	private void swapWithDragged(final BaseLayoutItem image) {
		if(floatingImage == null || floatingImage.getImageLayout() == null || image == null)
			return;
		// The source cell takes the target's values while floatingImage still holds copies of the
		// source's old values, which the next block gives to the target.
		floatingImage.getImageLayout().setIsMaskColor(image.isMaskColor());
		floatingImage.getImageLayout().setMaskColor(image.getMaskColor());
		floatingImage.getImageLayout().setOriImageUri(image.getOriImageUri());
		floatingImage.getImageLayout().setGpuFilterType(image.getGpuFilterType());
		floatingImage.getImageLayout().setOrder(image.getOrder());
		floatingImage.getImageLayout().setBitwithuri(image.getBitwithuri());
		floatingImage.getImageLayout().setCenter(true);

		image.setIsMaskColor(floatingImage.isMaskColor());
		image.setMaskColor(floatingImage.getMaskColor());
		image.setOriImageUri(floatingImage.getOriImageUri());
		image.setGpuFilterType(floatingImage.getGpuFilterType());
		image.setOrder(floatingImage.getOrder());
		image.setBitwithuri(floatingImage.getBitwithuri());
		image.setCenter(true);

		// SwapAct_1's static lists receive the two Uris and orders after the swap, before
		// swapListener is told.
		SwapAct_1.oriUis.clear();
		SwapAct_1.oriUis.add(floatingImage.getImageLayout().getOriImageUri());
		SwapAct_1.oriUis.add(image.getOriImageUri());

		SwapAct_1.indexs.clear();
		SwapAct_1.indexs.add(image.getOrder());
		SwapAct_1.indexs.add(floatingImage.getImageLayout().getOrder());
		if (swapListener != null) {
			swapListener.onSwap();
		}
		// The size ratio picks the bitmap path: sizes 800 and 900 give about 0.89, above 0.8, so
		// bitmaps and matrices are swapped as they are; 500 and 900 give about 0.56, so each
		// bitmap is cropped to the other cell's size.
		float size1 = image.getImageSize();
		float size2 = floatingImage.getImageSize();
		float minSize = Math.min(size1, size2);
		float maxSize = Math.max(size1, size2);
		float result = minSize / maxSize;

		if (result > 0.8) {
			floatingImage.getImageLayout().setBitmapAndMatrix(image.getmBitmap(), image.getDisplayMatrix());
			image.setBitmapAndMatrix(floatingImage.getmBitmap(), floatingImage.getDisplayMatrix());

			image.invalidate();
			floatingImage.getImageLayout().invalidate();

			// In the direct path the copy is removed and the drag ends at once.
			removeView(floatingImage);
			floatingImage = null;

		} else {
			// cropper1 fits the target's bitmap to the source cell; its callback starts cropper2,
			// which fits the dragged bitmap to the target, so the two crops run one after the
			// other.
			BitmapCropper cropper1 = new BitmapCropper();
			cropper1.init(getContext(), image.getmBitmap(), floatingImage.getImageLayout().getImageSize());

			final BitmapCropper cropper2 = new BitmapCropper();
			cropper2.init(getContext(), floatingImage.getmBitmap(), image.getImageSize());

			cropper1.setOnBitmapCropListener(new BitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					if (floatingImage == null || floatingImage.getImageLayout() == null)
						return;
					floatingImage.getImageLayout().setBitmapAndMatrix(bitmap,
							image.getDisplayMatrix());
					cropper2.crop();
				}
			});
			cropper2.setOnBitmapCropListener(new BitmapCropListener() {
				@Override
				public void onBitmapCropFinish(Bitmap bitmap) {
					if (floatingImage == null)
						return;
					// Until this second callback runs, floatingImage stays set although it is
					// already removed from the view, so touches keep going to handleDragTouch.
					image.setBitmapAndMatrix(bitmap, floatingImage.getDisplayMatrix());
					floatingImage = null;
				}
			});

			cropper1.crop();

			removeView(floatingImage);

		}
	}

	/**
	 * Renders every cell and then every sticker into canvas at width by height, scaled from this
	 * view's size, then sends share4 with filter, padding, rounding, irregular-shape and aspect
	 * flags, and template4 with the template name.
	 */
	public void drawAll(Canvas canvas, int width, int height) {
		if (layoutPuzzle == null)
			return;
		  {
			boolean isFilter = false, isRound = false, isIrregular = false;
			// Each flag turns true if any cell matches: a filter other than NOFILTER, a
			// BasicLayoutDraw or RoundRectDrawer, or a PathClipDrawer.
			for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {

				if(image.getGpuFilterType() != FilterType.NOFILTER){
					isFilter = true;
				}

				if(image.getLayoutDraw() instanceof BasicLayoutDraw || image.getLayoutDraw() instanceof RoundRectDrawer){
					isRound = true;
				}

				if(image.getLayoutDraw() instanceof  PathClipDrawer){
					isIrregular = true;
				}

				drawLayout(image, canvas, width, height);

			}
			// Stickers are drawn after all cells, so they sit on top; each rect is mapped per axis
			// with scaleToOutput against this view's width or height, and a null or recycled
			// bitmap is skipped.
			for(StickerLayout stickerLayout : layoutPuzzle.getStickerLayouts()){
				RectF layoutRect = new RectF();
				stickerLayout.getLocationRect(layoutRect);
				CollageConfig config  = CollageConfig.getInstance();
				RectF outputRect = new RectF(
						config.scaleToOutput(layoutRect.left, width, getWidth()),
						config.scaleToOutput(layoutRect.top, height, getHeight()),
						config.scaleToOutput(layoutRect.right, width, getWidth()),
						config.scaleToOutput(layoutRect.bottom, height, getHeight())
				);
				Bitmap bitmap = stickerLayout.getBitmap();
				if(bitmap != null && !bitmap.isRecycled()) {
					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
							outputRect, null);
				}
			}

			Map<String, String> params = new HashMap<String, String>();
			if(isFilter == true){
				params.put("isFilter", "YES");
			}else {
				params.put("isFilter", "NO");
			}

			if(paddingLayout == 0){
				params.put("isPadding", "NO");
			}else {
				params.put("isPadding", "YES");
			}

			if(isRound == true){
				params.put("isRound", "YES");
			}else {
				params.put("isRound", "NO");
			}

			if(isIrregular == true){
				params.put("isIrregular", "YES");
			}else {
				params.put("isIrregular", "NO");
			}

			// Any output that is not square is reported as 5:4, whatever its real ratio.
			if (width == height){
				params.put("isScale", "1:1");
			}else {
				params.put("isScale", "5:4");
			}

			if (agentListener != null)
				agentListener.onEvent("share4", params);

			Map<String, String> templatemare = new HashMap<>();
			templatemare.put("templateName", layoutPuzzle.getTemplateName());

			if (agentListener != null) {
				agentListener.onEvent("template4", templatemare);
			}


		}
	}

	/**
	 * Draws one cell clipped to its scaled rect: the cell's CanvasDrawer draws when one is set,
	 * otherwise the drawable's bitmap is drawn with its matrix. A mask colour is then painted over
	 * the clip, and save and restore keep the clip local to this cell.
	 */
	public void drawLayout(BaseLayoutItem image, Canvas canvas, int width, int height) {
		CollageConfig map = CollageConfig.getInstance();
		canvas.save();

		RectF rect = new RectF();
		image.getLayoutRect(rect);
		RectF outputRect = new RectF(
				map.scaleToOutput(rect.left, width, getWidth()),
				map.scaleToOutput(rect.top, height, getHeight()),
				map.scaleToOutput(rect.right, width, getWidth()),
				map.scaleToOutput(rect.bottom, height, getHeight())
		);
		
		canvas.clipRect(outputRect);
		
		if (image.getLayoutDraw() != null) {
			Logger.mark();
			image.getLayoutDraw().drawClipped(canvas, width, height, getWidth(), getHeight());
		} else {
			Logger.mark();
			LayoutBitmapDrawable drawable = (LayoutBitmapDrawable) image.getDrawable();
			if (drawable != null) {
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					Matrix nextMatrix = image.getImageViewMatrix();
					Matrix imageMatrix = new Matrix();
					imageMatrix.set(nextMatrix);
					// Output width 2160 from a 1080 px view gives 2.0; the matrix is moved to the
					// cell's origin in view pixels and then scaled, so offset and image both
					// double. The same factor is used for Y.
					float matrixScale = ((float) width / (float) getWidth());
					imageMatrix.postTranslate(rect.left, rect.top);
					imageMatrix.postScale(matrixScale, matrixScale);
					canvas.drawBitmap(bitmap, imageMatrix, null);
				}
			}
		}
		// The mask fills the whole clipped cell rect, over the photo.
		if (image.isMaskColor()) {
			canvas.drawColor(image.getMaskColor());
		}
		canvas.restore();
	}

	/**
	 * Kept so only one error dialog shows at a time; either button clears it.
	 */
	AlertDialog errorDialog;

	/**
	 * Builds and shows the dialog on ResourceDownloader.activityContext rather than this view's
	 * context; both buttons dismiss it and call feedbackListener. Any exception while building or
	 * showing is printed and swallowed.
	 */
	public void showErrorDialog() {
		try {
			if (errorDialog == null) {
				errorDialog = new AlertDialog.Builder(ResourceDownloader.activityContext)
						.setTitle("")
						.setMessage(R.string.error_out)
						.setNegativeButton(R.string.warning_to_notice_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								errorDialog.dismiss();
								errorDialog.cancel();
								errorDialog = null;
								feedbackListener.unknownError();
							}
						})
						.setPositiveButton(R.string.rate_suggest_right, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								errorDialog.dismiss();
								errorDialog.cancel();
								errorDialog = null;
								feedbackListener.toMailFeedback();
							}
						})
						.create();
				errorDialog.show();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void setAllMargin(float margin) {
	}

	/**
	 * 设置边框的弧度
	 */

	public void setLayoutRound(float layoutRound) {
		// When the argument equals 0.0009f the stored value is kept; the drawer updates below use
		// the stored value, while path-shaped cells later receive the argument.
		if (layoutRound != 0.0009f)
			this.layoutRound = layoutRound;
		// Without a layout, the error dialog is shown instead.
		if (layoutPuzzle == null) {
			showErrorDialog();
			return;
		}
		// Zero removes only RoundRectDrawer drawers and leaves basic and path drawers alone.
		if (this.layoutRound == 0.0f) {
			for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
				if (image.getLayoutDraw() instanceof RoundRectDrawer) {
					image.setLayoutDraw(null);
					image.invalidate();
				}
			}
		} else {
			// A non-zero value first gives each cell without a drawer a RoundRectDrawer with the
			// layout's round style, then sets the radius on every RoundRectDrawer, new or old.
			for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
				if (image.getLayoutDraw() == null) {
					RoundRectDrawer drawer = new RoundRectDrawer(image);
					drawer.setRoundStyle(layoutPuzzle.getRoundStyle());
					image.setLayoutDraw(drawer);
				}
			}
			for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
				CanvasDrawer drawer = image.getLayoutDraw();
				if (drawer instanceof RoundRectDrawer) {
					((RoundRectDrawer) drawer).setRoundRadius(this.layoutRound);
					image.invalidate();
				}
			}

		}
		// Path-shaped cells take the argument directly rather than this.layoutRound.
		for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
			if (image instanceof BezierPuzzleView) {
				((BezierPuzzleView) image).setLayoutRound(layoutRound);
			}
			if (image instanceof PathLayoutOne) {
				((PathLayoutOne) image).setLayoutRound(layoutRound);
			}
			if (image instanceof ClippedImageView) {
				((ClippedImageView) image).setLayoutRound(layoutRound);
			}
		}

		if (layoutPuzzle.getLineRects() != null)
			refreshLayoutDraws();
	}

	/**
	 * Starts a drag: the copy is drawn 80% opaque and added last so it sits above the cells; from
	 * here dispatchTouchEvent routes every touch to handleDragTouch.
	 */
	public void addFloatingImage(ImageLayoutView image) {
		 floatingImage = image;
		 floatingImage.setAlpha(0.8f);
		 addView(this.floatingImage);
	}

	/**
	 * Hides the hint overlay only while the border is not visible.
	 */
	public void hideHintIfUnselected() {
		if (selectedLayout != null && selectedLayout.getVisibility() != View.VISIBLE) {
			hintControl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLayoutSelected(BaseLayoutItem image) {
		image.invalidate();
		if (selectedLayout != null && hintControl != null) {
			if(selectedLayout.getVisibility() == View.VISIBLE && selectedLayout.getSelectedImageLayout() == image){
				hintControl.setHintControlState(HintControlView.HintControlState.ALL);
				selectedLayout.setVisibility(View.INVISIBLE);
				hintControl.setHintVisibility(View.INVISIBLE);
				if (selectEditListener != null) {
					selectEditListener.onSelectEdit(selectedLayout.getVisibility() == View.VISIBLE);
				}
				return;
			}
			RectF img_layout = new RectF();
			image.getLayoutRect(img_layout);
			selectedLayout.setLocationRect(img_layout);
			BaseLayoutItem selectedImage = selectedLayout.getSelectedImageLayout();
			if (selectedImage != null) {
				// The old cell's listener is cleared, so only the newly selected cell reports to
				// the border.
				selectedImage.setLayoutListener(null);
			}
			image.setLayoutListener(selectedLayout);
			selectedLayout.setSelectedImageLayout(image);
			hintControl.setHintControlState(HintControlView.HintControlState.SINGLE);
			hintControl.setImageLayout(image);
			selectedLayout.setVisibility(View.VISIBLE);
			// 设置提示显示
			hintControl.showHintBar = true;
			hintControl.setHintVisibility(View.VISIBLE);
			hintControl.invalidate();

			if (selectEditListener != null) {
				selectEditListener.onSelectEdit(selectedLayout.getVisibility() == View.VISIBLE);
			}

		}
	}

	/**
	 * Lifts the photo of image: a copy of the cell follows the finger from here, and dropping it
	 * on a cell swaps the two photos.
	 */
	@Override
	public void onLayoutDragStart(BaseLayoutItem image) {
		// Ignored while another drag is active.
		if (floatingImage != null) {
			return;
		}
		RectF rect = new RectF();
		image.getLayoutRect(rect);
		ImageLayoutView view = new ImageLayoutView(getContext());
		view.setImageLayout(image);
		view.setLocationRect(rect);
		view.setBitmapAndMatrix(image.getmBitmap(), image.getDisplayMatrix());
		view.setIsMaskColor(image.isMaskColor());
		view.setMaskColor(image.getMaskColor());
		view.setOriImageUri(image.getOriImageUri());
		view.setGpuFilterType(image.getGpuFilterType());
		view.setOrder(image.getOrder());
		view.setBitwithuri(image.getBitwithuri());
		view.scaleX = rect.width();
		view.scaleY = rect.height();
		// Static flag shared by all cells; handleDragTouch clears it on up.
		BaseLayoutItem.isDragging = true;
		addFloatingImage(view);
	}

	/**
	 * Stretches the layout horizontally: cell and divider rects go through scaleRect, item groups
	 * keep their width and only move their centre, and the view's layout width becomes the rounded
	 * running width.
	 */
	public void scaleWidth(float scale) {
		if (layoutPuzzle == null)
			return;
		CollageConfig config = CollageConfig.getInstance();
		RectF img_layout = new RectF();
		for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
			image.getLocationRect(img_layout);
			config.scaleRect(img_layout, scale, 1);

			RectF dst = new RectF();
			dst.left = img_layout.left * scale;


			image.setLocationRect(img_layout);
			if (image instanceof BezierPuzzleView) {
				((BezierPuzzleView) image).scaleWidth(scale);
			}
		}
		for (DividerLayout divider : layoutPuzzle.getDividers()) {
			divider.getLocationRect(img_layout);
			config.scaleRect(img_layout, scale, 1);
			divider.setLocationRect(img_layout);
		}

		for (ItemGroup group : layoutPuzzle.getItemGroups()) {
			group.getLocationRect(img_layout);
			float centerX = config.scaleValue(img_layout.left + img_layout.width() / 2, scale);
			float halfWidth = img_layout.width() / 2;
			img_layout.left = centerX - halfWidth;
			img_layout.right = centerX + halfWidth;
			group.setLocationRect(img_layout);
		}

        // Seeded once from the current size; later calls rescale the stored float rather than the
        // integer params, so rounding errors do not build up, and +0.5f rounds to the nearest
        // pixel.
        if (layoutSize == null) {
            layoutSize = new PointF(getWidth(), getHeight());
        }

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) CollageView.this.getLayoutParams();
        layoutSize.x = (config.scaleValue(layoutSize.x, scale));
        params.width = (int) (layoutSize.x + 0.5f);


        if (hintControl != null) {
			hintControl.scaleWidth(scale);
		}

		invalidate();

	}

	/**
	 * Vertical counterpart of scaleWidth: here dividers keep their height and only move their
	 * centre, while cells and item groups are scaled.
	 */
	public void scaleHeight(float scale) {
		if (layoutPuzzle == null)
			return;
		CollageConfig config = CollageConfig.getInstance();
		RectF img_layout = new RectF();
		for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
			image.getLocationRect(img_layout);
			config.scaleRect(img_layout, 1, scale);
			image.setLocationRect(img_layout);
			if (image instanceof BezierPuzzleView) {
				((BezierPuzzleView) image).scaleHeight(scale);
			}
		}
		for (DividerLayout divider : layoutPuzzle.getDividers()) {
			divider.getLocationRect(img_layout);
			float centerY = config.scaleValue(img_layout.top + img_layout.height() / 2, scale);
			float halfHeight = img_layout.height() / 2;
			img_layout.top = centerY - halfHeight;
			img_layout.bottom = centerY + halfHeight;
			divider.setLocationRect(img_layout);
		}

		for (ItemGroup group : layoutPuzzle.getItemGroups()) {
			group.getLocationRect(img_layout);
			config.scaleRect(img_layout, 1, scale);
			group.setLocationRect(img_layout);
		}

        if (layoutSize == null) {
            layoutSize = new PointF(getWidth(), getHeight());
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) CollageView.this.getLayoutParams();
        layoutSize.y = (config.scaleValue(layoutSize.y, scale));
        params.height = (int) (layoutSize.y + 0.5f);

		if (hintControl != null) {
			hintControl.scaleHeight(scale);
		}

		invalidate();
	}

	/**
	 * Rotates the selected cell's bitmap 90° about its centre into a new bitmap, installs it and
	 * records the turn on its bitwithuri. Returns the new bitmap, or null when nothing is selected
	 * or the bitmap is missing or recycled.
	 */
	public Bitmap rotateSelectedImage() {
		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null) {
				Bitmap src = image.getmBitmap();
				if (src == null || src.isRecycled())
					return null;
				Matrix matrix = new Matrix();
				image.prepareRotation();

				matrix.postRotate(90, src.getWidth() / 2, src.getHeight() / 2);
				Bitmap resultBitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

				// createBitmap can return the source itself; only a distinct source is recycled,
				// after it is detached from the view so it is never drawn once recycled.
				if (src != resultBitmap) {
					if (src != null && !src.isRecycled()) {
						image.setImageBitmap(null);
						src.recycle();
					}
				}
				image.setBitmapAndMatrix(resultBitmap, image.getDisplayMatrix(),
						1, 4);
				image.getBitwithuri().addRotate();
				image.refreshDisplay();
				return resultBitmap;
			}
			return null;
		}
		return null;
	}

	/**
	 * Acts on the last selected cell even when the border is hidden, since hiding does not clear
	 * the selection.
	 */
	public void flipSelectedHorizontal() {
		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null) {
				image.flipHorizontal();
			}
		}
	}

	public void flipSelectedVertical() {
		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null) {
				image.flipVertical();
			}
		}
	}

	/**
	 * Step directions for nudgeSelected.
	 */
	public enum Direction {
		TOP, BOTTOM, RIGHT, LEFT,
	}

	/**
	 * Steps the scale down by 0.15 over 100 ms only while it is above 0.4: 0.5 goes to 0.35, and
	 * further calls do nothing.
	 */
	public void zoomOut() {
		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null)
				Logger.log("scale " + image.getScale());

			if (image != null && image.getScale() > 0.4f)
				image.zoomTo(image.getScale() - 0.15f, 100);
		}
	}

	/**
	 * No upper bound here; each call adds 0.15 to the scale.
	 */
	public void zoomIn() {
		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null)
				image.zoomTo(image.getScale() + 0.15f, 100);
		}
	}

	/**
	 * 移动图片
	 */

	public void nudgeSelected(Direction direction) {
		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image == null)
				return;
			float dx = 0;
			float dy = 0;
			
			// Each step is 1% of the cell's size on one axis; a 400 px tall cell moves 4 px up for
			// TOP.
			switch (direction) {
			case TOP:
				dy = -image.getHeight() * 0.01f;
				break;
			case BOTTOM:
				dy = image.getHeight() * 0.01f;
				break;

			case LEFT:
				dx = -image.getWidth() * 0.01f;
				break;
			case RIGHT:
				dx = image.getWidth() * 0.01f;
				break;
			}
			image.moveBy(dx, dy);
		}
	}

	/**
	 * Toggles the selected cell's drawer: anything but BasicLayoutDraw becomes BasicLayoutDraw;
	 * from BasicLayoutDraw, path-shaped cells get a PathClipDrawer on their own path, other cells
	 * a RoundRectDrawer when rounding is non-zero, or no drawer.
	 */
	public void cycleLayoutDraw() {

		if (selectedLayout != null) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null) {
				if (!(image.getLayoutDraw() instanceof BasicLayoutDraw)) {
					image.setLayoutDraw(new BasicLayoutDraw(image));
				} else {
					if (image instanceof PathLayoutOne) {
						
						image.setLayoutDraw(new PathClipDrawer(image,
						((PathLayoutOne) image).getDrawPath()));
						
					}else if(image instanceof ClippedImageView){
						image.setLayoutDraw(new PathClipDrawer(image,
								((ClippedImageView) image)
										.getDrawPath()));
					}else if(image instanceof BezierPuzzleView){
						image.setLayoutDraw(new PathClipDrawer(image, ((BezierPuzzleView)image).getPath()));
					}
					else if (layoutRound != 0) {
						RoundRectDrawer roundRectPathDrawer = new RoundRectDrawer(image);
						roundRectPathDrawer.setRoundRadius(layoutRound);
						roundRectPathDrawer.setRoundStyle(layoutPuzzle.getRoundStyle());
						image.setLayoutDraw(roundRectPathDrawer);
					} else {
						image.setLayoutDraw(null);
					}
				}
				image.invalidate();
			}
		}
	}

	/**
	 * Gives the raw value to every cell and draggable edge and returns CollageConfig's converted
	 * value; returns 0 with no layout. paddingLayout ends up holding the raw argument.
	 */
	public float setPaddingValue(float nPaddingValue) {
		if (layoutPuzzle == null)
			return 0;
		CollageConfig config =CollageConfig.getInstance();
		paddingLayout = config.getPaddingValue(nPaddingValue);
		
		paddingLayout = nPaddingValue;
		
		for (BaseLayoutItem image : layoutPuzzle.getImageLayouts()) {
			image.setPaddingLayout(paddingLayout);
		}
		if (layoutPuzzle.getDraggableEdges() != null)
			for (DraggableEdge edge : layoutPuzzle.getDraggableEdges()) {
				edge.setPaddingValue(nPaddingValue);
			}

		return config.getPaddingValue(nPaddingValue);
	}

	public float getPaddingLayout() {
		return paddingLayout;
	}

	public SelectionBorderView getSelectedLayout() {
		return selectedLayout;
	}

	public void setSelectedEditListener(SelectEditListener seletmap) {
		this.selectEditListener = seletmap;
	}

	/**
	 * Acts only while the border is visible: white clears the mask, any other colour becomes the
	 * cell's mask, painted over its photo by drawLayout.
	 */
	public void setSeletLayoutColor(int color) {
		if (selectedLayout != null && selectedLayout.getVisibility() == View.VISIBLE) {
			BaseLayoutItem image = selectedLayout.getSelectedImageLayout();
			if (image != null) {
				if (color == Color.WHITE)
					image.setIsMaskColor(false);
				else {
					image.setIsMaskColor(true);
					image.setMaskColor(color);
				}
				image.invalidate();
			}
		}
	}

	public void hideSelectedLayout() {
		if (selectedLayout != null) {
			selectedLayout.setVisibility(View.INVISIBLE);
		}

		hideHintIfUnselected();
	}

	public float getLayoutRoundScale() {
		return layoutRound;
	}

	/**
	 * Stores the rounding without touching any drawer; setLayoutRound is what applies it.
	 */
	public void setLayoutRoundScale(float layoutRound) {
		this.layoutRound = layoutRound;
	}

	public RelativeLayout getSelectedLayoutCan() {
		return selectedLayoutCan;
	}

	/**
	 * Must be set before setLayoutPuzzle for the border and hint to go into this container.
	 */
	public void setSelectedLayoutCan(RelativeLayout selectLayout) {
		this.selectedLayoutCan = selectLayout;
	}

	/**
	 * Receives the share4 and template4 events sent by drawAll.
	 */
	public void setFlurryAgentListener(AnalyticsListener nListener) {
		agentListener = nListener;
	}

	/**
	 * Given the border's visibility after each selection change: true when a cell is now selected.
	 */
	public interface SelectEditListener {
		void onSelectEdit(boolean isselect);
	}

	/**
	 * Called on each counted move of a divider, group or edge drag.
	 */
	public interface MoveListener {
		void onMove();
	}

	public void setOnMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	/** Told once the two cells have taken each other's photo (Uri and order). */
	public interface SwapListener {
		void onSwap();
	}

	/**
	 * Called from swapWithDragged before the bitmaps are exchanged or cropped.
	 */
	public void setOnSwapListener(SwapListener swapListener) {
		this.swapListener = swapListener;
	}

	/**
	 * Called by the error dialog's buttons: positive calls toMailFeedback, negative calls
	 * unknownError.
	 */
	public interface ErrorFeedbackListener {
		void toMailFeedback();

		void unknownError();
	}

	/**
	 * Sets the listener the error dialog's buttons call.
	 */
	public void setHidesingmenu(ErrorFeedbackListener feedback) {
		this.feedbackListener = feedback;
	}

}
