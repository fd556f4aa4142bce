/*
 * Image view that draws a list of frame pieces over its own image. setList stores the list and
 * requests a redraw. onDraw lets the ImageView draw first and then calls drawFrames, which loads
 * each piece's bitmap and fits it into a rectangle computed from the piece's position code and
 * from sizes given on a 360 x 360 base. Each bitmap is then drawn and recycled.
 */
package mobi.alriro.newsticker.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import midatix.github.com.base_libs.bean.Frambean;

import java.util.ArrayList;

public class MyFramelayout extends AppCompatImageView {

    private ArrayList<Frambean> frames;

    public MyFramelayout(Context context) {
        super(context);
    }

    public MyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrames();
    }

    public ArrayList<Frambean> getList() {
        return frames;
    }

    /**
     * Passing the same list object again returns early without a redraw, so changes made inside
     * that list only show after another invalidate.
     */
    public void setList(ArrayList<Frambean> fram_list) {
        if (this.frames == fram_list) {
            return;
        }
        this.frames = fram_list;
        invalidate();
    }

    private void initFrames() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the frame pieces land on top of it.
        super.onDraw(canvas);
        if (!isEmpty()) {
            drawFrames(canvas);
        }

    }

    public boolean isEmpty() {
        return frames == null || frames.size() == 0;
    }

    public void drawFrames(Canvas canvas) {
        // frame sizes and margins are given on a 360 x 360 base
        float w = canvas.getWidth() / 360f;
        float h = canvas.getHeight() / 360f;

        int nw = canvas.getWidth();
        int nh = canvas.getHeight();

        for (int j = 0; j < frames.size(); j++) {
            Frambean frame = frames.get(j);
            // The bitmap is fetched for every piece on every draw and recycled after drawing, so
            // it is not reused between draws.
            Bitmap fram_bitmap = frame.getBitmap(getResources(), getWidth());
            // A null bitmap ends the whole method, so this piece and every later one in the list
            // are not drawn.
            if (fram_bitmap == null) {
                return;
            }

            // position 0 fills the canvas; 1 and 4 keep the left margin, 1 and 2 the top margin,
            // other positions are aligned to the right or bottom edge
            int draw_l = 0, draw_t = 0, draw_r = 0, draw_b = 0;
            if(frame.getPostion()==0){
                draw_l=0;
                draw_b=nh;
                draw_r=nw;
                draw_t=0;
            }else if (w == h) {
                if (frame.getPostion() == 1 || frame.getPostion() == 4) {
                    draw_l = (int) (w * frame.getMarginleft());
                } else {
                    draw_l = (int) (nw - w * frame.getW());
                }
                draw_r = draw_l + (int) (w * frame.getW());
                if (frame.getPostion() == 1 || frame.getPostion() == 2) {
                    draw_t = (int) (h * frame.getMargintop());
                } else {
                    draw_t = (int) (nh - h * frame.getH());
                }
                draw_b = draw_t + (int) (h * frame.getH());
            } else if (w < h) {
                float scale = Math.min(w, h);
                if (frame.getPostion() == 1 || frame.getPostion() == 4) {
                    draw_l = (int) (w * frame.getMarginleft());
                } else {
                    draw_l = (int) (nw - scale * frame.getW());
                }
                draw_r = draw_l + (int) (scale * frame.getW());

                if (frame.getPostion() == 1 || frame.getPostion() == 2) {
                    draw_t = (int) (h * frame.getMargintop());
                } else {
                    draw_t = (int) (nh - scale * frame.getH());
                }
                draw_b = draw_t + (int) (scale * frame.getH());
            } else {
                float scale = Math.max(w, h);
                if (frame.getPostion() == 1 || frame.getPostion() == 4) {
                    draw_l = (int) (scale * frame.getMarginleft());
                } else {
                    draw_l = (int) (nw - scale * frame.getW());
                }
                draw_r = draw_l + (int) (scale * frame.getW());

                if (frame.getPostion() == 1 || frame.getPostion() == 2) {
                    draw_t = (int) (scale * frame.getMargintop());
                } else {
                    draw_t = (int) (nh - scale * frame.getH());
                }
                draw_b = draw_t + (int) (scale * frame.getH());
            }
            canvas.drawBitmap(fram_bitmap, null, new Rect(draw_l, draw_t, draw_r, draw_b), null);
            fram_bitmap.recycle();
        }

    }

}
