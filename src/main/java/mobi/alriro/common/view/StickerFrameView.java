/*
 * Draws a sticker bitmap through the inherited matrix and paint, optionally with a stroked outline
 * traced around its transformed corners. setBitmap keeps the source in bitmap and derives
 * borderBitmap, which is the image draw actually paints. In ORIGINAL mode that is the source
 * itself; in the other modes it is a copy that applyFillMode redraws inset on a white, black or
 * gradient background. setBorderType switches the mode and re-renders, and drawBorder and
 * applyFillMode share one cached gradient shader.
 */
package mobi.alriro.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.sticker.StickerImage;
import midatix.github.com.base_libs.sticker.StickerRenderable;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.BitmapInfo;

public class StickerFrameView extends StickerImage {
	private Paint borderPaint;
	private int borderColor = Color.WHITE;
	private Bitmap borderBitmap;
	/**
	 * The stroke is twice this width because the border is drawn before the bitmap, which covers
	 * the inner half of the stroke.
	 */
	private float borderWidth = 2;
	public int index;
	private boolean frameEnabled = true;
	private boolean gradientEnabled = false;
	private boolean outlineEnabled = true;
	private boolean editing;
	private boolean shadowVisible;
	private BitmapInfo info;
	public final int GRADIENT = 1;
	public final int WHITE = 2;
	public final int BLACK = 3;
	/**
	 * Values for fillMode, passed to setBorderType.
	 */
	public final int ORIGINAL = 0;
	private int fillMode = ORIGINAL;

	public void setFrameEnabled(boolean frameEnabled) {
		this.frameEnabled = frameEnabled;
	}

	public void setGradientEnabled(boolean gradientEnabled) {
		this.gradientEnabled = gradientEnabled;
	}

	public StickerFrameView(int id) {
		super(id);
	}

	public void setShadowVisible(boolean shadowVisible) {
		this.shadowVisible = shadowVisible;
	}

	private Uri imageUri;

	public void setImageUri(Uri imageUri) {

		this.imageUri = imageUri;

	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	public boolean isOutlineEnabled() {
		return outlineEnabled;
	}

	public void setOutlineEnabled(boolean enableOutline) {
		this.outlineEnabled = enableOutline;
	}

	public boolean locked2 = false;

	public void setLayerState(boolean locked, int index) {
		this.locked2 = locked;
		this.index = index;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Any selection change also turns off the frame, so the outline stays hidden after
		// deselection until setFrameEnabled(true) is called.
		frameEnabled = false;
	}

	@Override
	public void draw(Canvas canvas) {
		// The filter turns on antialiasing and bitmap filtering for everything drawn on this
		// canvas afterwards, not only for this sticker.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Nothing is drawn until a bitmap is set, and the outline shows only when the sticker is
		// unselected and the frame is enabled.
		if (borderBitmap != null) {
			if (!selected && frameEnabled) {
				drawBorder(canvas);
			}
			canvas.drawBitmap(borderBitmap, matrix, paint);
		}

	}

	public void setBorderType(int type) {
		// Setting the current mode again skips allocating and redrawing a new bitmap.
		if (fillMode == type) {
			return;
		}
		fillMode = type;
		applyFillMode();
	}

	private Shader gradientShader;

	public void drawBorder(Canvas canvas) {
		if (!outlineEnabled) {
			return;
		}
		if (borderPaint == null) {
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		borderPaint.setStrokeWidth(borderWidth * 2);
		if (gradientEnabled) {
			// Built once and kept; its extent is the size of borderBitmap at that moment.
			if (gradientShader == null) {
				int[] colors = { Color.parseColor(""),
						Color.parseColor(""),
						Color.parseColor(""),
						Color.parseColor("") };
				gradientShader = new LinearGradient(0, 0, borderBitmap.getWidth(), borderBitmap.getHeight(), colors, null,
						Shader.TileMode.MIRROR);
			}
			borderPaint.setShader(gradientShader);
		} else {
			borderPaint.setShader(null);
		}
		// While a shader is set, the shader supplies the stroke colour instead of this one.
		borderPaint.setColor(borderColor);
		// corners of the bitmap, mapped to screen space through the sticker matrix
		float[] pts = new float[8];
		// Corners go in clockwise order: top-left, top-right, bottom-right, bottom-left. For a
		// 200x100 bitmap they are (0,0), (200,0), (200,100) and (0,100) before mapping.
		pts[0] = 0 + 0;
		pts[1] = 0;
		pts[2] = bitmap.getWidth() + 0;
		pts[3] = 0;
		pts[4] = bitmap.getWidth() + 0;
		pts[5] = bitmap.getHeight() + 0;
		pts[6] = 0;
		pts[7] = bitmap.getHeight() + 0;
		matrix.mapPoints(pts);
		Path path = new Path();
		path.moveTo(pts[0], pts[1]);
		path.lineTo(pts[2], pts[3]);
		path.lineTo(pts[4], pts[5]);
		path.lineTo(pts[6], pts[7]);
		path.close();
		canvas.drawPath(path, borderPaint);
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		if (this.bitmap != null) {
			this.bitmap = null;
			this.borderBitmap = null;
		}
		this.bitmap = bitmap;
		// In ORIGINAL mode both fields point at the same bitmap; any other mode renders a new
		// bitmap of the same size.
		if (fillMode == ORIGINAL) {
			this.borderBitmap = this.bitmap;
		} else {
			applyFillMode();
		}
		if (this.bitmap != null) {
			// Scale limits are measured against the longest side, so a 400x300 bitmap gets
			// maxSize/400 and minSize/400.
			maxScale = StickerRenderable.maxSize
					/ Math.max(this.bitmap.getWidth(),
							this.bitmap.getHeight());
			minScale = StickerRenderable.minSize
					/ Math.max(this.bitmap.getWidth(),
							this.bitmap.getHeight());
		}
	}

	// Redraws the bitmap inset on a background filled according to the fill mode
	public void applyFillMode() {
		if (fillMode == ORIGINAL) {
			this.borderBitmap = null;
			this.borderBitmap = this.bitmap;
			return;
		}

		Paint p = new Paint();
		if (fillMode == WHITE) {
			p.setColor(Color.WHITE);
		} else if (fillMode == BLACK) {
			p.setColor(Color.BLACK);
		} else if (fillMode == GRADIENT) {
			if (gradientShader == null) {
				int[] colors = { Color.parseColor(""),
						Color.parseColor(""),
						Color.parseColor(""),
						Color.parseColor("") };
				gradientShader = new LinearGradient(0, 0, borderBitmap.getWidth(), borderBitmap.getHeight(), colors, null,
						Shader.TileMode.MIRROR);
			}
			p.setShader(gradientShader);
		}
		// Inset of 3 dp in pixels, which shadows the borderWidth field. At density 2 it is 6, so a
		// 200x100 bitmap is drawn into the rect from (6,6) to (194,94).
		int borderWidth = DimensionUtils.dp2px(FotoCollageApplication.appContext, 3.0F);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap finalBitmap = null;
		// When the full-colour allocation runs out of memory, falls back to ARGB_4444, which needs
		// half the bytes per pixel.
		try {
			finalBitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			finalBitmap = Bitmap.createBitmap(w, h,
					Bitmap.Config.ARGB_4444);
		}

		Canvas canvas = new Canvas(finalBitmap);
		canvas.drawRect(new Rect(0, 0, w, h), p);

		Rect bitmapRect = new Rect(borderWidth, borderWidth, w - borderWidth,
				h - borderWidth);
		Paint bp = new Paint();
		bp.setAntiAlias(true);
		// A null source rect draws the whole image scaled into the inset rect. The image is
		// squeezed rather than cropped, and the fill shows as a frame on every side.
		canvas.drawBitmap(bitmap, null, bitmapRect, bp);
		this.borderBitmap = null;
		this.borderBitmap = finalBitmap;

	}

	public void setInfo(BitmapInfo info) {
		this.info = info;
	}

	public BitmapInfo getInfo() {
		return info;
	}
}
