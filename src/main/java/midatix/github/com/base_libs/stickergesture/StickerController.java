/*
 * Draws selection chrome around one sticker and turns touch events into pending transforms on it.
 * drawControls maps the sticker's padded corners and edge midpoints through its full matrix into
 * borderPoints and handlePoints, draws the border and icons, and leaves each drawable's bounds as
 * the touch area that the hit methods and handleTouch test later, so a draw pass has to come
 * before hit testing. handleTouch picks a TouchMode on ACTION_DOWN and routes to rotateByTouch,
 * resizeByHandle, paint strokes while editing, or drag plus two-finger pinch and twist. Gestures
 * write into the sticker's skew, rotate, initial and fit matrices as pending changes that the
 * apply calls fold in on ACTION_UP, after which each is reset to identity. Snap state found while
 * drawing the border feeds angle snapping in rotateByTouch, and the static centerX and centerY are
 * shared by every instance.
 */
package midatix.github.com.base_libs.stickergesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.screen.DimensionUtils;
import midatix.github.com.base_libs.gesture.RotateDetector;
import midatix.github.com.base_libs.gesture.ScaleDetector;
import midatix.github.com.base_libs.sticker.PaintSticker;
import midatix.github.com.base_libs.sticker.StickerBase;
import midatix.github.com.base_libs.sticker.StickerRenderable;
import midatix.github.com.base_libs.sticker.WarpSticker;
import com.debug.log.Logger;

public class StickerController extends StickerBase {

    /**
     * Called on ACTION_UP for a selected DIY sticker with the final angle, reported as 0 when
     * beyond 3 degrees either way, and the center's offset from (centerX, centerY), reported as
     * 0,0 when the center lies outside the target box.
     */
    public interface TransformListener {
        void onTransform(float angle, float dx, float dy);
    }

    /**
     * Chosen on ACTION_DOWN in handleTouch and kept until a handler sets it back to Normal on
     * ACTION_UP. SingleFingleTrans routes to rotateByTouch and the four edge modes to
     * resizeByHandle. Normal and SpriteChange both fall through to drag and pinch handling.
     */
    public enum TouchMode {
        Normal, SpriteChange, SingleFingleTrans,
        lefttouch,righttouch,toptouch,bottomtouch
    }

    /**
     * Position of the ACTION_DOWN that began a drag. It is not advanced on moves, so each move's
     * delta is the total offset from the down point.
     */
    public float[] lastTouch;
    /**
     * Four padded corners in screen space, rebuilt by updateBorderPoints: [0,1] is the
     * sticker-space top-left, [2,3] bottom-left, [4,5] bottom-right, [6,7] top-right.
     */
    public float[] borderPoints;
    /**
     * Edge midpoints in screen space from updateHandlePoints: [0,1] left, [2,3] top, [4,5] right,
     * [6,7] bottom. Rebuilt only when full handles or an editable warp sticker are active.
     */
    public float[] handlePoints;
    public boolean translatable = true;
    /**
     * True while rotateByTouch holds the angle on the snap base or one of its 90 or 180 degree
     * offsets; drawBorder draws guide lines only when this and snapLocked are both set.
     */
    public boolean snapped;
    public boolean flipped = false;
    public boolean selected = false;
    /**
     * When set, drawBorder stops right after the outline, skipping snap detection and the guide
     * lines.
     */
    public boolean hideBorder = false;
    public PointF dragOffset = new PointF(0, 0);
    /**
     * Recomputed on each drawControls pass. It is false when the zoom icon's center is within
     * handleThreshold of the sticker center, and most hit methods then return false.
     */
    public boolean handlesVisible = true;
    public TouchMode touchMode = TouchMode.Normal;
    /**
     * Sticker rotation captured on ACTION_DOWN of a zoom-handle gesture; each move adds angleAt's
     * result to it.
     */
    public float initialRotation;
    /**
     * Static, so one target point is shared by every controller. A centerX of 0 means no target,
     * and handleTouch then reports a zero offset.
     */
    public static int centerX = 0;
    public static int centerY = 0;
    public StickerEventListener eventListener;

    private Context context;
    /**
     * The wrapped sticker; drawControls, handleTouch and the editing helpers return early when it
     * is null.
     */
    private StickerRenderable currentSticker;
    /**
     * Each drawable's bounds double as its touch area: drawControls sets them and the hit methods
     * read them back.
     */
    private Drawable zoomIcon, deleteIcon, copyIcon, editIcon, bottomHandle, rightHandle, topHandle,leftHandle;
    private Drawable topRightCorner, bottomRightCorner, topLeftCorner, bottomLeftCorner;
    private ScaleDetector scaleDetector;
    private RotateDetector rotateDetector;
    private boolean fullHandles;
    /**
     * Set by drawBorder when the top edge is within 2 px of horizontal or vertical; cleared when a
     * rotate gesture ends.
     */
    private boolean snapLocked;
    /**
     * Pending two-finger rotation in degrees, accumulated by the rotate listener and written into
     * the fit matrix; reset to 0 on ACTION_UP.
     */
    private float rotation = 0.0f;
    private float deltaX = 0.0f;
    private float deltaY = 0.0f;
    /**
     * Shared pending scale: the pinch listener multiplies into it, while resizeByHandle and
     * rotateByTouch overwrite it with a distance ratio. handleTouch resets it to 1 on ACTION_UP.
     */
    private float scale = 1.0f;
    /**
     * Divisor for icon half-sizes, border padding and stroke width; with zoom 2 a handleSize of 45
     * gives an icon half-width of 22.5.
     */
    private float zoom = 1.0f;
    private float handlePadding = 5.0f;
    private float currentAngle;
    /**
     * A value of -1 means no snap base; rotateByTouch snaps only when it differs from -1.
     */
    private float snapBaseAngle = -1.0f;
    /**
     * 36 dp in pixels, 72 at density 2. If the zoom icon's center is this close to the sticker
     * center, drawControls hides the handles.
     */
    private float handleThreshold = 36f * AppUtils.density;
    /**
     * Shared by rotateByTouch and resizeByHandle: captured on ACTION_DOWN and read on each move.
     */
    private PointF downPoint = new PointF();
    /**
     * Center used by the active gesture. In resizeByHandle it is replaced on ACTION_DOWN by the
     * opposite handle's center, the fixed anchor of the stretch.
     */
    private PointF stickerCenter;
    private float downOffsetX;
    private float downOffsetY;
    private int borderColor = Color.rgb(74, 144, 226);
    private boolean mirrored = false;
    private boolean zoomEnabled = true;
    private boolean editEnabled = false;
    private boolean dragEnabled = false;
    private boolean mirrorEnabled = false;
    private boolean locked = false;
    /**
     * Icon half-size in pixels, 15 dp set in init. It is also the half-size of the box around
     * (centerX, centerY) checked on ACTION_UP.
     */
    public int handleSize = 0;
    private Drawable mirrorIcon;
    private boolean editableSticker = false;
    private TransformListener transformListener;
    private boolean editing = false;
    /**
     * Set when any finger of a multi-touch lifts. It suppresses one-finger drag for the remaining
     * finger until ACTION_UP clears it.
     */
    private boolean pointerLifted = false;
    /**
     * Whether the current paint stroke may continue; a touch outside the padded bounds or a second
     * finger clears it until the next ACTION_DOWN inside.
     */
    private boolean insideRegion = true;
    /**
     * Resize geometry fixed on ACTION_DOWN: an axis mode when the touch is within 9 px of the
     * center's vertical or horizontal line. These two flags are cleared only when a resize ends.
     */
    private boolean horizontalMode = false;
    private boolean verticalMode = false;
    /**
     * For a diagonal resize, the line y = slope * x + intercept through the down point, along the
     * center-to-touch direction.
     */
    private float slope = 0.0f;
    private float intercept = 0.0f;
    float centerOffsetX, centerOffsetY;
    /**
     * Anchor-to-touch measure at ACTION_DOWN that the resize scale divides by; signed in the axis
     * modes, a plain distance on the diagonal.
     */
    float baseDistance;

    /**
     * Set the listener that receives the sticker's angle and offset when a touch ends.
     */
    public void setTransformListener(TransformListener listener) {
        this.transformListener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Leaves context, icons and detectors null; init must run before drawing or touch handling.
     */
    public StickerController() {

    }

    /**
     * Construct a sprite controller for a given context.
     */
    public StickerController(Context context) {
        init(context);
    }

    /**
     * Initializes this controller.
     */
    public void init(Context context) {
        // setContext has to come first, because the handle drawables below are loaded through
        // this.context.
        setContext(context);
        borderColor = context.getResources().getColor(R.color.border_color);
        zoomIcon = context.getResources().getDrawable(R.drawable.sticker_zoom);
        deleteIcon = context.getResources().getDrawable(R.drawable.sticker_del);
        copyIcon = context.getResources().getDrawable(R.drawable.sticker_copy);
        editIcon = context.getResources().getDrawable(R.drawable.sticker_editor);
        leftHandle = this.context.getResources().getDrawable(R.drawable.stickertouch);
        rightHandle = this.context.getResources().getDrawable(R.drawable.stickertouch);

        // The detectors call back into the inner listeners, which change this controller's scale
        // and rotation fields.
        scaleDetector = new ScaleDetector(context, new StickerScaleListener());
        rotateDetector = new RotateDetector(context, new StickerRotateListener());
        handleSize = DimensionUtils.dpToPx(this.context, 15.0f);
    }

    /**
     * Set the zoom factor.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public StickerRenderable getCurrentSticker() {
        return currentSticker;
    }

    /**
     * Set the sprite this controller wraps.
     */
    public void setCurrentSticker(StickerRenderable sprite) {
        // Only a different sticker changes the mode; assigning the same one again leaves an
        // in-progress gesture's mode alone. handleTouch treats SpriteChange like Normal.
        if (currentSticker != sprite) {
            currentSticker = sprite;
            touchMode = TouchMode.SpriteChange;
        }
    }

    /**
     * Returns true if this controller is in full handles mode.
     */
    public boolean getFullHandles() {
        return fullHandles;
    }

    /**
     * Set the mode for this controller; in full handles mode the mirror, bottom and top
     * handle images are loaded.
     */
    public void setFullHandles(boolean fullHandles) {
        // Needs init to have run, since the drawables load through context. Turning the mode off
        // keeps the drawables already loaded.
        this.fullHandles = fullHandles;
        if (fullHandles) {
            mirrorIcon = context.getResources().getDrawable(R.drawable.sticker_mirror);
            bottomHandle = context.getResources().getDrawable(R.drawable.stickertouch);
            topHandle = context.getResources().getDrawable(R.drawable.stickertouch);
        }
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        Logger.log("mirror  = " + mirrored);
        // Reuses the copy slot: mirrored puts the mirror icon there and enables the slot, since
        // drawControls places copyIcon only when mirrorEnabled is set.
        if (mirrored) {
            this.mirrorEnabled = true;
            copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_mirror);
        } else {
            this.mirrorEnabled = false;
            copyIcon = getContext().getResources().getDrawable(R.drawable.sticker_copy);
        }
    }

    public void setHideBorder(boolean hide) {
        this.hideBorder = hide;
    }


    /**
     * Per-frame pass that both draws chrome and sets the bounds every hit method reads, so hit
     * tests reflect the last draw. Nothing happens when hidden, while editing, or when the inner
     * sticker reports itself selected.
     */
    public void drawControls(Canvas canvas) {
        if (currentSticker == null) {
            return;
        }

        if (!visible || currentSticker.getSticker().isSelected() || editing) return;

        // Sets anti-aliasing and bitmap filtering on the canvas; the filter stays set on the
        // canvas after this method returns.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Corners are refreshed from the current full matrix before any icon is placed on them.
        updateBorderPoints();

        if (!getFullHandles()) {
            // Draw border
            drawBorder(canvas);
        }

        // Recomputed on each pass; only a WarpSticker with content gets the width handle, and
        // handleTouch reads this value.
        if (currentSticker.getSticker() instanceof WarpSticker) {
            editableSticker = ((WarpSticker) currentSticker.getSticker()).hasContent();
        } else {
            editableSticker = false;
        }

        // Half-extent of an icon in canvas units; handleSize 45 at zoom 1.5 gives 30.
        float iconX = handleSize / zoom;
        float iconY = handleSize / zoom;

        // In selected mode only the four corner markers are drawn and the method ends, so the
        // zoom, delete, copy and edge-handle bounds keep their previous values.
        if (selected) {
            drawCornerHandles(canvas);
            return;
        }

        // Zoom sits on the bottom-right padded corner. In full-handle mode nothing is drawn here;
        // the bounds are set only for hit testing.
        if (!getFullHandles()) {
            // Draw zoom handle
            zoomIcon.setBounds((int) (borderPoints[4] - iconX), (int) (borderPoints[5] - iconY), (int) (borderPoints[4] + iconX), (int) (borderPoints[5] + iconY));
            zoomIcon.draw(canvas);
        } else {
            // Enlarged hit area of the zoom handle
            zoomIcon.setBounds((int) (borderPoints[4] - iconX * 1.2), (int) (borderPoints[5] - iconY * 1.2), (int) (borderPoints[4] + iconX * 1.2), (int) (borderPoints[5] + iconY * 1.2));
        }

        // Show the handles only when the zoom handle is far enough from the sticker center
        Rect bounds = zoomIcon.getBounds();
        // Distance from the sticker center to the zoom icon center, truncated to int. For a
        // 100x100 sticker at identity with padding 5, center (50,50) and corner (105,105) give
        // about 77.
        int distance = (int) Math.sqrt(Math.pow((getStickerCenter().x - bounds.centerX()), 2) + Math.pow(getStickerCenter().y - bounds.centerY(), 2));

        // Hidden handles keep their old bounds, so the hit methods check handlesVisible first.
        if (distance > handleThreshold) {
            handlesVisible = true;

            // The delete icon depends on zoomEnabled and sits on the top-left corner.
            if (zoomEnabled) {
                if (!getFullHandles()) {
                    // Draw delete handle
                    deleteIcon.setBounds((int) (borderPoints[0] - iconX), (int) (borderPoints[1] - iconY), (int) (borderPoints[0] + iconX), (int) (borderPoints[1] + iconY));
                    deleteIcon.draw(canvas);
                } else {
                    // Enlarged hit area of the delete handle
                    deleteIcon.setBounds((int) (borderPoints[0] - iconX * 1.2), (int) (borderPoints[1] - iconY * 1.2), (int) (borderPoints[0] + iconX * 1.2), (int) (borderPoints[1] + iconY * 1.2));
                }
            }

            // Copy slot on the bottom-left corner, placed only when mirrorEnabled is set.
            if (mirrorEnabled) {
                if (!getFullHandles()) {
                    // Draw copy handle
                    copyIcon.setBounds((int) (borderPoints[2] - iconX), (int) (borderPoints[3] - iconY), (int) (borderPoints[2] + iconX), (int) (borderPoints[3] + iconY));
                    copyIcon.draw(canvas);
                } else {
                    // Enlarged hit area of the copy handle
                    copyIcon.setBounds((int) (borderPoints[2] - iconX * 1.2), (int) (borderPoints[3] - iconY * 1.2), (int) (borderPoints[2] + iconX * 1.2), (int) (borderPoints[3] + iconY * 1.2));
                }
            }
            // Edit icon on the top-right corner, drawn in both modes.
            if (editEnabled) {
                editIcon.setBounds((int) (borderPoints[6] - iconX), (int) (borderPoints[7] - iconY), (int) (borderPoints[6] + iconX), (int) (borderPoints[7] + iconY));
                editIcon.draw(canvas);
            }
        } else {
            handlesVisible = false;
        }

        // Edge midpoints are needed only for full handles or the warp width handle; otherwise
        // handlePoints may be stale or null.
        if (fullHandles || editableSticker) {
            updateHandlePoints();
        }

        // Edge handles are half the icon size; the extended size is 1.5 times that and is used as
        // a touch area.
        float touchIconX = iconX / 2.0f, touchIconY = iconY / 2.0f, extendedIconX = touchIconX * 1.5f, extendedIconY = touchIconY * 1.5f;
        // Only leftHandle, placed on the right edge midpoint, is drawn. Its bounds are widened by
        // 1.5 after drawing, so its hit area is larger than the drawn icon; rightHandle goes on
        // the left edge without being drawn.
        if (editableSticker) {
            leftHandle.setBounds((int) (handlePoints[4] - touchIconX), (int) (handlePoints[5] - touchIconY),
                    (int) (handlePoints[4] + touchIconX), (int) (handlePoints[5] + touchIconY));
            if (distance > handleThreshold) {

                handlesVisible = true;

                leftHandle.draw(canvas);

                rightHandle.setBounds((int) (handlePoints[0] - touchIconX), (int) (handlePoints[1] - touchIconY),
                        (int) (handlePoints[0] + touchIconX), (int) (handlePoints[1] + touchIconY));

                // Enlarge the touch area of the width handle
                leftHandle.setBounds((int) (handlePoints[4] - extendedIconX), (int) (handlePoints[5] - extendedIconY),
                        (int) (handlePoints[4] + extendedIconX), (int) (handlePoints[5] + extendedIconY));

            } else {
                handlesVisible = false;
            }
        } else if (fullHandles) {
            // Full-handle mode only places hit areas and draws nothing; mirror takes the top-right
            // corner.
            if (distance > handleThreshold) {
                handlesVisible = true;
                // Enlarged hit area of the mirror handle
                mirrorIcon.setBounds((int) (borderPoints[6] - iconX * 1.2), (int) (borderPoints[7] - iconY * 1.2), (int) (borderPoints[6] + iconX * 1.2), (int) (borderPoints[7] + iconY * 1.2));
                // Enlarged hit areas of the top, bottom, left, and right handles.
                float twX = iconX < 20 ? 20 : iconX;
                // The drawables sit on the opposite-named edges: rightHandle on the left midpoint,
                // bottomHandle on top, leftHandle on the right, topHandle on the bottom. The hit
                // methods and getHandleCenter follow the same placement.
                rightHandle.setBounds((int) (handlePoints[0] - twX * 1.2), (int) (handlePoints[1] - iconY * 1.2),
                        (int) (handlePoints[0] + twX * 1.2), (int) (handlePoints[1] + iconY * 1.2));

                bottomHandle.setBounds((int) (handlePoints[2] - twX * 1.2), (int) (handlePoints[3] - iconY * 1.2), (int) (handlePoints[2] + twX * 1.2), (int) (handlePoints[3] + iconY * 1.2));

                leftHandle.setBounds((int) (handlePoints[4] - twX * 1.2), (int) (handlePoints[5] - iconY * 1.2),
                        (int) (handlePoints[4] + twX * 1.2), (int) (handlePoints[5] + iconY * 1.2));

                topHandle.setBounds((int) (handlePoints[6] - twX * 1.2), (int) (handlePoints[7] - iconY * 1.2),
                        (int) (handlePoints[6] + twX * 1.2), (int) (handlePoints[7] + iconY * 1.2));
            } else {
                handlesVisible = false;
            }
        }
    }

    /**
     * Loads four new drawables on every call and sizes them at iconX / 1.5 (30 becomes 20) on the
     * padded corners; the corner hit methods read these bounds.
     */
    private void drawCornerHandles(Canvas canvas) {
        float iconX = handleSize / zoom, iconY = handleSize / zoom;
        float extendedIconX = iconX / 1.5f, extendedIconY = iconY / 1.5f;
        topRightCorner = context.getResources().getDrawable(R.drawable.stickertouch);
        bottomRightCorner = context.getResources().getDrawable(R.drawable.stickertouch);
        topLeftCorner = context.getResources().getDrawable(R.drawable.stickertouch);
        bottomLeftCorner = context.getResources().getDrawable(R.drawable.stickertouch);

        topLeftCorner.setBounds((int) (borderPoints[0] - extendedIconX), (int) (borderPoints[1] - extendedIconY), (int) (borderPoints[0] + extendedIconX), (int) (borderPoints[1] + extendedIconY));
        topLeftCorner.draw(canvas);

        // topRightCorner is placed at borderPoints[2,3], the sticker-space bottom-left, and
        // bottomLeftCorner below at [6,7], the sticker-space top-right.
        topRightCorner.setBounds((int) (borderPoints[2] - extendedIconX), (int) (borderPoints[3] - extendedIconY), (int) (borderPoints[2] + extendedIconX), (int) (borderPoints[3] + extendedIconY));
        topRightCorner.draw(canvas);

        bottomRightCorner.setBounds((int) (borderPoints[4] - extendedIconX), (int) (borderPoints[5] - extendedIconY), (int) (borderPoints[4] + extendedIconX), (int) (borderPoints[5] + extendedIconY));
        bottomRightCorner.draw(canvas);

        bottomLeftCorner.setBounds((int) (borderPoints[6] - extendedIconX), (int) (borderPoints[7] - extendedIconY), (int) (borderPoints[6] + extendedIconX), (int) (borderPoints[7] + extendedIconY));
        bottomLeftCorner.draw(canvas);

    }

    /**
     * Draws the outline as four separate stroked segments and then, unless hideBorder is set, does
     * snap detection and draws the guides. Stroke width is 1 dp divided by zoom. A locked inner
     * sticker gets none of this.
     */
    private void drawBorder(Canvas canvas) {

        Paint borderPaint = new Paint();
        borderPaint.setFilterBitmap(true);
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(getContext(), 1.0f) / zoom);

        if (selected) {
            borderPaint.setColor(Color.parseColor("#4a90e2"));
        } else {
            borderPaint.setColor(borderColor);
        }
        borderPaint.setAntiAlias(true);
        // DIY stickers get a dashed outline, 10 on and 5 off, at alpha 200 of 255.
        if (isDiyMode()) {
            float[] intervals = new float[]{10.0f, 5.0f};
            borderPaint.setPathEffect(new DashPathEffect(intervals, 1));
            borderPaint.setAlpha(200);
        }
        if (!currentSticker.getSticker().isLocked()) {
            Path borderPath = new Path();
            borderPaint.setStyle(Paint.Style.STROKE);
            // Draw border
            borderPath.moveTo(borderPoints[0], borderPoints[1]);

            borderPath.lineTo(borderPoints[2], borderPoints[3]);
            canvas.drawPath(borderPath, borderPaint);
            borderPath.reset();

            borderPath.moveTo(borderPoints[2], borderPoints[3]);
            borderPath.lineTo(borderPoints[4], borderPoints[5]);
            canvas.drawPath(borderPath, borderPaint);
            borderPath.reset();

            borderPath.moveTo(borderPoints[4], borderPoints[5]);
            borderPath.lineTo(borderPoints[6], borderPoints[7]);
            canvas.drawPath(borderPath, borderPaint);
            borderPath.reset();

            borderPath.moveTo(borderPoints[6], borderPoints[7]);
            borderPath.lineTo(borderPoints[0], borderPoints[1]);
            canvas.drawPath(borderPath, borderPaint);
            if (hideBorder) return;
            /* Snap-to lines begin*/
            float deltaX = Math.abs(borderPoints[0] - borderPoints[6]);
            float deltaY = Math.abs(borderPoints[1] - borderPoints[7]);
            if (deltaX < 2 || deltaY < 2) {
                snapBaseAngle = currentAngle;
                snapLocked = true;
            }
            // Guides need both a recorded base and an angle that rotateByTouch has currently
            // snapped.
            if (snapLocked && snapped) {
                borderPaint.setColor(Color.parseColor("#C5C5C5"));
                float[] registrationIntervals = new float[]{10, 5};
                borderPaint.setPathEffect(new DashPathEffect(registrationIntervals, 1));
                borderPaint.setAlpha(200);
                float baseDistance = Math.min(currentSticker.getHeight(), currentSticker.getWidth());
                float baseOffsetY = currentSticker.getHeight() / 2f;
                float baseOffsetX = currentSticker.getWidth() / 2f;

                // For a 120x120 sticker segmentSize is 20: the vertical guide runs (60,20) to
                // (60,60) and (60,100) to (60,60), and the horizontal guide likewise, in sticker
                // space before mapping.
                float segmentSize = baseDistance / 6;

                // vertical line
                float vx1 = currentSticker.getWidth() / 2f, vy1 = 0 + segmentSize, vox1 = baseOffsetX, voy1 = baseOffsetY;
                float vx2 = currentSticker.getWidth() / 2f, vy2 = currentSticker.getHeight() - segmentSize, vox2 = baseOffsetX, voy2 = baseOffsetY;

                // horizontal line
                float hx1 = 0 + segmentSize, hy1 = currentSticker.getHeight() / 2f, hox1 = baseOffsetX, hoy1 = baseOffsetY;
                float hx2 = currentSticker.getWidth() - segmentSize, hy2 = currentSticker.getHeight() / 2f, hox2 = baseOffsetX, hoy2 = baseOffsetY;

                Matrix transformationMatrix = currentSticker.getFullMatrix();

                // Packed as four start and end pairs so one mapPoints call moves every endpoint
                // into screen space.
                float[] points = {vx1, vy1, vox1, voy1, vx2, vy2, vox2, voy2, hx1, hy1, hox1, hoy1, hx2, hy2, hox2, hoy2};

                transformationMatrix.mapPoints(points);

                borderPath.reset();
                borderPath.moveTo(points[0], points[1]);
                borderPath.lineTo(points[2], points[3]);
                borderPath.moveTo(points[4], points[5]);
                borderPath.lineTo(points[6], points[7]);
                borderPath.moveTo(points[8], points[9]);
                borderPath.lineTo(points[10], points[11]);
                borderPath.moveTo(points[12], points[13]);
                borderPath.lineTo(points[14], points[15]);
                borderPath.close();
                canvas.drawPath(borderPath, borderPaint);
            }
        }

    }


    /**
     * Toggling editing also calls into the inner sticker; both helpers cast it to PaintSticker, so
     * it must be one when a sticker is set.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (this.editing) {
            startEditing();
        } else {
            stopEditing();
        }
    }

    public boolean getEditing() {
        return editing;
    }

    /**
     * Returns false only when there is no sticker; every other event is consumed. Order matters:
     * paint editing first, then mode choice on ACTION_DOWN, then handle gestures, then drag, then
     * pinch, then the commit on ACTION_UP.
     */
    public boolean handleTouch(MotionEvent event) {

        if (currentSticker == null) {
            return false;
        }

        if (handleTextTouch(event)) {
            return true;
        }
        // Later tests overwrite earlier ones: with an editable sticker a hit on the width handle
        // wins even over the zoom handle. A down that hits nothing leaves touchMode as it was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            snapped = false;
            if (hitZoom((int) event.getX(), (int) event.getY())) {
                touchMode = TouchMode.SingleFingleTrans;
            } else if (fullHandles) {
                if (hitLeftTouch((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.lefttouch;
                } else if (hitRightTouch((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.righttouch;
                } else if (hitTopTouch((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.toptouch;
                } else if (hitBottomTouch((int) event.getX(), (int) event.getY())) {
                    touchMode = TouchMode.bottomtouch;
                }
            }
            if (editableSticker && hitRightTouch((int) event.getX(), (int) event.getY())) {
                touchMode = TouchMode.righttouch;
            }
            // Zeroed so a drag starts with no offset.
            deltaX = 0.0f;
            deltaY = 0.0f;
        }

        // Handle modes own the whole gesture and return early, skipping drag, pinch and the commit
        // below; their own ACTION_UP branches commit and set the mode back to Normal.
        if (touchMode == TouchMode.SingleFingleTrans) {
            rotateByTouch(event);
            return true;
        } else if (touchMode == TouchMode.lefttouch) {
            resizeByHandle(event);
            return true;
        } else if (touchMode == TouchMode.righttouch) {
            resizeByHandle(event);
            return true;
        } else if (touchMode == TouchMode.toptouch) {
            resizeByHandle(event);
            return true;
        } else if (touchMode == TouchMode.bottomtouch) {
            resizeByHandle(event);
            return true;
        }

        // Pinch and twist run only outside full-handle mode; the listeners update scale and
        // rotation, and lifting any one finger sets pointerLifted.
        if (event.getPointerCount() >= 2 && !fullHandles) {
            scaleDetector.onTouchEvent(event);
            rotateDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                pointerLifted = true;
            }
        }

        // Each move writes a fresh translation of the total offset into the rotate matrix,
        // replacing rather than adding: down at (100,100) and a move to (130,90) gives (30,-10).
        if (!pointerLifted && visible && translatable) {

            Matrix stickerTransform = new Matrix();
            Matrix translateMatrix = new Matrix();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouch = new float[]{
                        event.getX(),
                        event.getY()
                };
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                float[] currentTouch = new float[]{
                        event.getX(),
                        event.getY()
                };

                if (lastTouch != null) {

                    deltaX = currentTouch[0] - lastTouch[0];
                    deltaY = currentTouch[1] - lastTouch[1];

                    stickerTransform.postTranslate(deltaX, deltaY);

                    currentSticker.setRotateMatrix(stickerTransform);
                    float alpha = currentSticker.getAlpha();
                    // When the sticker's alpha exceeds 1, an extra (alpha - 1) times the delta
                    // goes into the skew matrix; alpha 2 and a delta of 30 adds another 30.
                    if (alpha > 1.0F) {
                        translateMatrix.postTranslate(deltaX * alpha - deltaX, deltaY * alpha - deltaY);
                        currentSticker.setSkewMatrix(translateMatrix);

                    }

                }
            }
        }

        // Rebuilds the pending scale and rotation matrices from the fields on each multi-touch
        // event.
        if (event.getPointerCount() >= 2 && !fullHandles) {

            Matrix initialMatrix = new Matrix();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                scale = currentSticker.getInitialMatrix().mapRadius(scale);
            }

            initialMatrix.postScale(scale, scale);

            currentSticker.setInitialMatrix(initialMatrix);

            Matrix fitMatrix = new Matrix();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float[] matrixValues = new float[9];
                currentSticker.getFitMatrix().getValues(matrixValues);
                float currentRotation = (float) (Math.atan2(matrixValues[Matrix.MSKEW_X],
                        matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
                rotation += -currentRotation;
            }

            fitMatrix.postRotate(rotation);

            currentSticker.setFitMatrix(fitMatrix);

        }

        // Commits skew through applyMirror, drag through applyTranslate, scale through applyScale
        // and rotation through applyAnchor, resetting each pending matrix to identity so the next
        // gesture starts from none.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            pointerLifted = false;
            dragOffset = new PointF(0, 0);
            translatable = true;

            currentSticker.applyMirror(currentSticker.getSkewMatrix());

            currentSticker.setSkewMatrix(new Matrix());
            currentSticker.applyTranslate(currentSticker.getRotateMatrix());

            currentSticker.setRotateMatrix(new Matrix());
            currentSticker.applyScale(currentSticker.getInitialMatrix());

            currentSticker.setInitialMatrix(new Matrix());
            currentSticker.applyAnchor(currentSticker.getFitMatrix());

            currentSticker.setFitMatrix(new Matrix());

            scale = 1;
            rotation = 0.0f;
            deltaX = 0.0f;
            deltaY = 0.0f;

            // Warp stickers get their width reset after the commit.
            if (editableSticker) {
                if (currentSticker.getSticker() instanceof WarpSticker) {
                    WarpSticker warpSticker = (WarpSticker) currentSticker.getSticker();
                    warpSticker.resetWidth();
                }
            }

            // For a selected DIY sticker, reports the final angle and center offset. For a pure
            // rotation by θ, atan2(MSKEW_X, MSCALE_X) yields -θ in degrees, and anything beyond 3
            // degrees either way is reported as 0.
            if (isDiyMode() && isRotatable()) {
                float[] matrixValues = new float[9];
                Matrix matrix = currentSticker.getSticker().matrix;
                matrix.getValues(matrixValues);
                float currentRotation = (float) (Math.atan2(matrixValues[Matrix.MSKEW_X],
                        matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
                if ((-3 > currentRotation || currentRotation > 3)) {
                    currentRotation = 0;
                }
                // The sticker center in screen space counts only inside a box of plus or minus
                // handleSize around (centerX, centerY). Target (500,500), handleSize 40 and center
                // (490,505) give dx 10 and dy -5.
                float[] rotationPoints = {currentSticker.getWidth()/2f,currentSticker.getHeight()/2f};
                matrix.mapPoints(rotationPoints);
                if (centerX != 0) {
                    RectF rectRotation = new RectF(centerX - handleSize, centerY - handleSize, centerX + handleSize, centerY + handleSize);
                    if (!rectRotation.contains(rotationPoints[0], rotationPoints[1])) {
                        rotationPoints[0] = 0;
                        rotationPoints[1] = 0;
                    }
                }else{
                    rotationPoints[0] = 0;
                    rotationPoints[1] = 0;
                }
                if (transformListener != null) {
                    // A mapped x of exactly 0 is read as no offset, so both components stay 0.
                    if (rotationPoints[0]!=0){
                        rotationPoints[0] = centerX - rotationPoints[0];
                        rotationPoints[1] = centerY - rotationPoints[1];
                    }
                    transformListener.onTransform(currentRotation, rotationPoints[0], rotationPoints[1]);
                }
            }
        }
        return true;
    }


    /**
     * While editing, consumes every event whatever the sticker type; only a PaintSticker gets
     * strokes. The region is its bounds grown by 24 dp on each side, 48 px at density 2.
     */
    private boolean handleTextTouch(MotionEvent event) {
        if (editing) {
            // While editing, touches near the sticker draw strokes on it
            if (currentSticker.getSticker() instanceof PaintSticker) {
                PaintSticker editablePaintSticker = (PaintSticker) currentSticker.getSticker();
                RectF bounds = ((PaintSticker) currentSticker.getSticker()).getBounds();
                bounds.top -= AppUtils.density * 24;
                bounds.bottom += AppUtils.density * 24;
                bounds.left -= AppUtils.density * 24;
                bounds.right += AppUtils.density * 24;
                if (bounds.contains(event.getX(), event.getY())) {
                    // A second finger ends the stroke and blocks more strokes until a new
                    // ACTION_DOWN inside the region.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                        insideRegion = false;
                        if (editablePaintSticker != null) {
                            editablePaintSticker.setHasChanges(false);
                            editablePaintSticker.endStroke();
                        }
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        insideRegion = true;
                    }
                    // Multi-touch is swallowed without stroking.
                    if (event.getPointerCount() > 1) return true;
                    if (insideRegion) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            editablePaintSticker.startStroke(event.getX(), event.getY());
                            editablePaintSticker.setHasChanges(true);
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            editablePaintSticker.continueStroke(event.getX(), event.getY());
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            editablePaintSticker.setHasChanges(false);
                            editablePaintSticker.endStroke();
                        }
                    }
                } else {
                    // Leaving the padded bounds ends the stroke, and coming back does not resume
                    // it.
                    insideRegion = false;
                    if (editablePaintSticker != null) {
                        editablePaintSticker.setHasChanges(false);
                        editablePaintSticker.endStroke();
                    }
                }
            }

            return true;
        }
        return false;
    }

    private boolean isDiyMode() {
        return currentSticker != null && currentSticker.getSticker().stickerType.equals("fordiy");
    }

    /**
     * Reads the inner sticker's selected flag, not this controller's.
     */
    private boolean isRotatable() {
        return currentSticker != null && currentSticker.getSticker().selected;
    }

    public void setMirrorEnabled(boolean enabled) {
        this.mirrorEnabled = enabled;
    }

    public void setEditEnabled(boolean enabled) {
        this.editEnabled = enabled;
    }

    /**
     * Passes when either mirrorEnabled or selected is set; the bounds come from the last
     * drawControls pass that placed copyIcon.
     */
    public boolean hitCopy(int x, int y) {
        if (!handlesVisible || !visible) return false;
        if (!mirrorEnabled && !selected) {
            return false;
        }
        Rect hitRect = copyIcon.getBounds();
        return hitRect.contains(x, y);
    }

    /**
     * Unlike most hit tests, it skips the handlesVisible and visible checks.
     */
    public boolean hitEdit(int x, int y) {
        if (!editEnabled && !selected) {
            return false;
        }
        Rect hitRect = editIcon.getBounds();
        return hitRect.contains(x, y);
    }

    /**
     * The mirror bounds are set only in full-handle mode, so this is false otherwise.
     */
    public boolean hitMirror(int x, int y) {
        if (!handlesVisible || !visible) return false;
        if (fullHandles) {
            Rect hitRect = mirrorIcon.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }

    /**
     * Reads the bounds drawCornerHandles set during the last selected draw.
     */
    public boolean hitTopRightCorner(int x, int y) {
        if (selected) {
            Rect hitRect = topRightCorner.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }

    public boolean hitBottomRightCorner(int x, int y) {
        if (selected) {
            Rect hitRect = bottomRightCorner.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }

    public boolean hitTopLeftCorner(int x, int y) {
        if (selected) {
            Rect hitRect = topLeftCorner.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }

    public boolean hitBottomLeftCorner(int x, int y) {
        if (selected) {
            Rect hitRect = bottomLeftCorner.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }
    /**
     * Tests rightHandle, which drawControls places on the left edge midpoint.
     */
    public boolean hitLeftTouch(int x, int y) {
        if (!handlesVisible || !visible) return false;
        if (fullHandles) {
            Rect hitRect = rightHandle.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }
    /**
     * Tests leftHandle, placed on the right edge midpoint; also active for editable warp stickers.
     */
    public boolean hitRightTouch(int x, int y) {
        if (!handlesVisible || !visible) return false;
        if (fullHandles || editableSticker) {
            Rect hitRect = leftHandle.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }
    /**
     * Tests bottomHandle, placed on the top edge midpoint.
     */
    public boolean hitTopTouch(int x, int y) {
        if (!handlesVisible || !visible) return false;
        if (fullHandles) {
            Rect hitRect = bottomHandle.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }
    /**
     * Tests topHandle, placed on the bottom edge midpoint.
     */
    public boolean hitBottomTouch(int x, int y) {
        if (!handlesVisible || !visible) return false;
        if (fullHandles) {
            Rect hitRect = topHandle.getBounds();
            return hitRect.contains(x, y);
        } else {
            return false;
        }
    }

    /**
     * No visibility check: the zoom bounds are tested even when handles are hidden, and
     * handleTouch tries this first on every down.
     */
    public boolean hitZoom(int x, int y) {
        Rect hitRect = zoomIcon.getBounds();
        return hitRect.contains(x, y);
    }

    public boolean hitDelete(int x, int y) {
        if (!handlesVisible || !visible) return false;
        Rect hitRect = deleteIcon.getBounds();
        return hitRect.contains(x, y);
    }

    /**
     * Update the sprite through touch input.
     */
    public void resizeByHandle(MotionEvent event) {

        // The touch's offset from the sticker center picks the geometry; then stickerCenter
        // becomes the opposite handle's center, which stays fixed while the touched edge
        // stretches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set(event.getX(), event.getY());
            stickerCenter = getStickerCenter();
            downOffsetX = downPoint.x - stickerCenter.x;
            downOffsetY = downPoint.y - stickerCenter.y;
            stickerCenter = getHandleCenter();
            // The 9 px bands keep the diagonal branch's slope finite and nonzero, which the move
            // step needs because it divides by slope.
            if (-9 < downOffsetX && downOffsetX < 9) {
                verticalMode = true;
                baseDistance = stickerCenter.y - downPoint.y;
            } else if (-9 < downOffsetY && downOffsetY < 9) {
                horizontalMode = true;
                baseDistance = stickerCenter.x - downPoint.x;
            } else {
                slope = downOffsetY / downOffsetX;
                intercept = downPoint.y - slope * downPoint.x;
                baseDistance = distanceBetween(stickerCenter, downPoint);
            }
            centerOffsetX = stickerCenter.x - downPoint.x;
            centerOffsetY = stickerCenter.y - downPoint.y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix initialMatrix = new Matrix();
            Matrix translateMatrix = new Matrix();
            Matrix skewMatrix = new Matrix();
            float currentBaseDistance;
            float currentOffsetX = 0, currentOffsetY = 0;
            // Anchor x 100 and down x 300 give baseDistance -200; moving to 340 gives -240, scale
            // 1.2 and offset -20, so translation (20,0) moves the sticker half of the 40 px drag.
            if (horizontalMode) {
                currentBaseDistance = stickerCenter.x - event.getX();
                currentOffsetX = (currentBaseDistance - baseDistance) / 2;
            } else if (verticalMode) {
                currentBaseDistance = stickerCenter.y - event.getY();
                currentOffsetY = (currentBaseDistance - baseDistance) / 2;
            } else {
                // Projects the touch onto the down line: the perpendicular through the touch meets
                // it at (currentX, currentY). The x part of half the distance change is sqrt(h² /
                // (m² + 1)), its sign taken from the side of the down point. Slope 1 with
                // distances 100 and 120 gives about -7.07 for each offset when the projection lies
                // right of the down point.
                float perpSlope = -1 / slope;
                float perpIntercept = event.getY() - perpSlope * event.getX();
                float currentX = (perpIntercept - intercept) / (slope - perpSlope);
                float currentY = slope * currentX + intercept;
                currentBaseDistance = distanceBetween(stickerCenter, new PointF(currentX, currentY));
                double halfDelta = (currentBaseDistance - baseDistance) / 2;
                currentOffsetX = (float) Math.sqrt(halfDelta * halfDelta / (slope * slope + 1));
                if (currentX > downPoint.x) currentOffsetX *= -1;
                currentOffsetY = currentOffsetX * slope;
            }
            // Scale is the ratio of anchor distances, e.g. 240 / 200 gives 1.2; left and right
            // modes stretch x only, top and bottom stretch y only.
            scale = currentBaseDistance / baseDistance;
            if (touchMode == TouchMode.lefttouch | touchMode == TouchMode.righttouch) {
                initialMatrix.postScale(scale, 1);
            } else if (touchMode == TouchMode.toptouch | touchMode == TouchMode.bottomtouch) {
                initialMatrix.postScale(1, scale);
            }


            // Only a PaintSticker is changed: with a mask bitmap the warp sticker computes a new
            // size written to the renderable's x and y; otherwise the pending scale and opposite
            // offset are set. For other types the translation stays identity.
            if (currentSticker.getSticker() instanceof PaintSticker) {
                PaintSticker contentBitmap = (PaintSticker) currentSticker.getSticker();
                // calculate new width and height
                if (contentBitmap.getMaskBitmap() != null) {
                    WarpSticker warpSticker = (WarpSticker) currentSticker.getSticker();
                    int[] warpSizes = warpSticker.computeSize(scale);
                    StickerRenderable renderable = getCurrentSticker();
                    renderable.x = warpSizes[0];
                    renderable.y = warpSizes[1];
                } else {
                    currentSticker.setInitialMatrix(initialMatrix);
                    translateMatrix.setTranslate(-currentOffsetX, -currentOffsetY);
                }
            }
            currentSticker.setRotateMatrix(translateMatrix);

            // Adds (alpha - 1) times the translation to the skew matrix, as the drag path does.
            float alpha = currentSticker.getAlpha();
            if (alpha > 1.0F) {
                skewMatrix.postTranslate(-currentOffsetX * alpha - -currentOffsetX,
                        -currentOffsetY * alpha - -currentOffsetY);
                currentSticker.setSkewMatrix(skewMatrix);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Commits skew, then scale, then translation, an order unlike handleTouch's drag
            // commit, and clears the axis modes, which are reset only here.
            currentSticker.applyMirror(currentSticker.getSkewMatrix());

            currentSticker.setSkewMatrix(new Matrix());
            currentSticker.applyScale(currentSticker.getInitialMatrix());

            currentSticker.setInitialMatrix(new Matrix());
            currentSticker.applyTranslate(currentSticker.getRotateMatrix());

            currentSticker.setRotateMatrix(new Matrix());
            touchMode = TouchMode.Normal;

            if (currentSticker.getSticker() instanceof WarpSticker) {
                WarpSticker warpSticker = (WarpSticker) currentSticker.getSticker();
                warpSticker.resetWidth();
            }
            horizontalMode = false;
            verticalMode = false;
        }
    }

    /**
     * Zoom-handle gesture: uniform scale from a distance ratio and rotation from the angle swept
     * around the center, both pending until ACTION_UP.
     */
    public void rotateByTouch(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set(event.getX(), event.getY());
            stickerCenter = getStickerCenter();
            initialRotation = currentSticker.getRotation();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // onEditStart fires on every move, not once per gesture.
            if (eventListener != null && eventListener instanceof StickerEditListener) {
                ((StickerEditListener) eventListener).onEditStart();
            }
            Matrix initialMatrix = new Matrix();
            // Guards against a move with no preceding down.
            if (stickerCenter == null || downPoint == null) {
                return;
            }
            // A down 100 px from center and a touch now 150 px away give scale 1.5, with the scale
            // pivot at (0,0).
            float baseDistance = distanceBetween(stickerCenter, downPoint);
            scale = distanceBetween(stickerCenter, new PointF(event.getX(), event.getY())) / baseDistance;
            initialMatrix.setScale(scale, scale, 0, 0);
            currentSticker.setInitialMatrix(initialMatrix);
            Vector2D toStart = new Vector2D(stickerCenter.x, stickerCenter.y);
            Vector2D result = new Vector2D(downPoint.x, downPoint.y);
            result.subtract(toStart);

            Vector2D toCurrent = new Vector2D(event.getX(), event.getY());
            toCurrent.subtract(toStart);

            // Swept angle in degrees; drawBorder records it as the snap base once the sticker is
            // aligned.
            currentAngle = (float) Math.toDegrees(toCurrent.angleBetween(result));

            // With base 0: 3 snaps to 0, 89.5 to 90, -90.5 to -90, -179 to -180. The window is 5
            // degrees either side of the base and 2 around the other three targets; there is no
            // +180 target.
            if (snapBaseAngle != -1) {
                if (currentAngle > snapBaseAngle - 5 && currentAngle < snapBaseAngle + 5) {
                    currentAngle = snapBaseAngle;
                } else if (currentAngle > snapBaseAngle + 88 && currentAngle < snapBaseAngle + 92) {
                    currentAngle = snapBaseAngle + 90;
                } else if (currentAngle < snapBaseAngle - 88 && currentAngle > snapBaseAngle - 92) {
                    currentAngle = snapBaseAngle - 90;
                } else if (currentAngle < snapBaseAngle - 178 && currentAngle > snapBaseAngle - 182) {
                    currentAngle = snapBaseAngle - 180;
                }
                // Exact float equality works because a snapped angle was just assigned the target
                // value.
                if (currentAngle == snapBaseAngle || currentAngle == (snapBaseAngle + 90)
                        || currentAngle == (snapBaseAngle - 90) || currentAngle == (snapBaseAngle - 180)) {
                    snapped = true;
                } else {
                    snapped = false;
                }
            }

            Matrix fitMatrix = new Matrix();
            fitMatrix.setRotate(currentAngle);
            currentSticker.setFitMatrix(fitMatrix);
            // Separate from the fit matrix: angleAt's angle in [0, 360) plus the rotation at down
            // becomes the sticker's stored rotation.
            float currentRotation = angleAt(stickerCenter, downPoint, new PointF(event.getX(), event.getY()));
            currentRotation += initialRotation;
            currentSticker.setRotation(currentRotation);

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clears snap state, so the next gesture has to detect alignment again in drawBorder.
            snapLocked = false;
            snapBaseAngle = -1.0f;
            snapped = false;
            currentSticker.applyScale(currentSticker.getInitialMatrix());
            currentSticker.setInitialMatrix(new Matrix());

            currentSticker.applyAnchor(currentSticker.getFitMatrix());
            currentSticker.setFitMatrix(new Matrix());
            touchMode = TouchMode.Normal;
        }
    }


    /**
     * Angle at origin from point to ref in degrees within [0, 360): the law of cosines gives 0 to
     * 180 and the cross product's sign picks the side. Origin (0,0) and point (1,0) give 90 for
     * ref (0,1) and 270 for ref (0,-1).
     */
    public float angleAt(PointF origin, PointF point, PointF ref) {

        float bax = point.x - origin.x;
        float bay = point.y - origin.y;

        float bcx = ref.x - origin.x;
        float bcy = ref.y - origin.y;

        float sqBc = (ref.x - point.x) * (ref.x - point.x) + (ref.y - point.y) * (ref.y - point.y);
        float sqAb = bax * bax + bay * bay;
        float sqAc = bcx * bcx + bcy * bcy;

        float cross = (point.x - origin.x) * (ref.y - origin.y) - (point.y - origin.y) * (ref.x - origin.x);

        boolean clockwise = cross > 0;

        // Law of cosines, clamped to the valid range of acos
        float cosine = (float) ((sqAb + sqAc - sqBc) / (Math.sqrt(sqAb) * 2.0 * Math.sqrt(sqAc)));

        // If point or ref equals origin the quotient is 0/0, NaN, which both comparisons let
        // through.
        if (cosine > 1.0f) {
            cosine = 1;
        } else if (cosine < -1) {
            cosine = -1;
        }

        float angleRadians = (float) Math.acos(cosine);

        float angleDegrees;
        if (clockwise) {
            angleDegrees = (float) Math.toDegrees(angleRadians);
        } else {
            // The other side maps to 360 minus the angle.
            angleDegrees = (float) (180.0 - Math.toDegrees(angleRadians) + 180.0);
        }

        return angleDegrees;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Update this controller's bounds after a sprite transformation.
     */
    public void updateBorderPoints() {

        // Padding in sticker units is handlePadding / zoom, 2.5 at zoom 2, so the corners sit just
        // outside the sticker before mapping.
        float[] borderPoints = new float[8];

        float paddingAmount = handlePadding / zoom;
        borderPoints[0] = 0 - paddingAmount;
        borderPoints[1] = 0 - paddingAmount;

        borderPoints[2] = 0 - paddingAmount;
        borderPoints[3] = (float) currentSticker.getHeight() + paddingAmount;

        borderPoints[4] = (float) currentSticker.getWidth() + paddingAmount;
        borderPoints[5] = (float) currentSticker.getHeight() + paddingAmount;

        borderPoints[6] = (float) currentSticker.getWidth() + paddingAmount;
        borderPoints[7] = 0 - paddingAmount;

        Matrix transformationMatrix = currentSticker.getFullMatrix();
        transformationMatrix.mapPoints(borderPoints);

        this.borderPoints = borderPoints;
    }
    /**
     * Edge midpoints pushed out by handlePadding, not divided by zoom, across each edge, then
     * mapped through the full matrix.
     */
    public void updateHandlePoints() {

        float[] handlePoints = new float[8];

        handlePoints[0] = 0 - handlePadding;
        handlePoints[1] = (float) currentSticker.getHeight() / 2;

        handlePoints[2] = (float) currentSticker.getWidth() / 2;
        handlePoints[3] = 0 - handlePadding;

        handlePoints[4] = (float) currentSticker.getWidth() + handlePadding;
        handlePoints[5] = (float) currentSticker.getHeight() / 2;

        handlePoints[6] = (float) currentSticker.getWidth() / 2;
        handlePoints[7] = (float) currentSticker.getHeight() + handlePadding;

        Matrix transformationMatrix = currentSticker.getFullMatrix();
        transformationMatrix.mapPoints(handlePoints);

        this.handlePoints = handlePoints;
    }

    /**
     * Center of the untransformed width-by-height box mapped through the full matrix; null when
     * there is no sticker.
     */
    private PointF getStickerCenter() {
        if (currentSticker == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, currentSticker.getWidth(), currentSticker.getHeight());
        Matrix fullMatrix = currentSticker.getFullMatrix();
        float[] temp = new float[]{rect.centerX(), rect.centerY()};
        fullMatrix.mapPoints(temp);
        return new PointF(temp[0], temp[1]);
    }

    /**
     * Returns the handle on the edge opposite the touched one: lefttouch reads leftHandle, which
     * sits on the right midpoint, and so on. Any mode other than the first three falls to
     * bottomHandle.
     */
    private PointF getHandleCenter() {
        Rect handleRect;
        if (touchMode == TouchMode.lefttouch)
            handleRect = leftHandle.copyBounds();
        else if (touchMode == TouchMode.righttouch)
            handleRect = rightHandle.copyBounds();
        else if (touchMode == TouchMode.toptouch)
            handleRect = topHandle.copyBounds();
        else
            handleRect = bottomHandle.copyBounds();
        return new PointF(handleRect.centerX(), handleRect.centerY());
    }

    /**
     * Distance between two points
     */
    public float distanceBetween(PointF p1, PointF p2) {
        return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y));
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Handle scaling gestures
     */
    private class StickerScaleListener extends ScaleDetector.ScaleGestureListener {

        @Override
        public boolean onScale(ScaleDetector detector) {
            // Multiplies in each step's factor and clamps the pending scale to [0.5, 2]; 1.9 times
            // 1.2 becomes 2.
            scale *= detector.getScaleFactor();
            scale = Math.max(0.5f, Math.min(scale, 2.0f));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleDetector detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleDetector detector) {
            super.onScaleEnd(detector);
        }


    }

    private class StickerRotateListener extends RotateDetector.RotateGestureListener {

        @Override
        public boolean onRotate(RotateDetector detector) {
            // Subtracts the detector's delta from the pending rotation that handleTouch writes
            // into the fit matrix.
            rotation = rotation - detector.getRotationDelta();
            Logger.log("角度 " + rotateDetector);
            return true;
        }

        @Override
        public void onRotateEnd(RotateDetector detector) {
            super.onRotateEnd(detector);
        }

        @Override
        public boolean onRotateBegin(RotateDetector detector) {
            return super.onRotateBegin(detector);
        }
    }

    public void startEditing() {
        if (currentSticker == null) {
            return;
        }
        // Requires a PaintSticker; its inverse matrix is refreshed before strokes begin.
        PaintSticker textSprite = (PaintSticker) currentSticker.getSticker();
        textSprite.updateInverseMatrix();
    }

    private void stopEditing() {

        if (currentSticker == null) return;
        // Calls onDetach on the PaintSticker when editing ends.
        PaintSticker currentTextSticker = (PaintSticker) currentSticker.getSticker();
        currentTextSticker.onDetach();
    }

    public void setEventListener(StickerEventListener stickerEventListener) {
        this.eventListener = stickerEventListener;
    }
}
