/*
 * Paints a list of ThemeImageItem slots and turns a tap on one into a listener call. onDraw paints
 * each item at a unit taken from the size1 dimension, and drawOnCanvas paints them again at canvas
 * width / 360 for the output. onTouchEvent finds the slot under the finger using the same screen
 * unit as onDraw. A tap counts only when the down and the up land on the same slot; the listener
 * then gets addpic or showchoose, depending on whether that slot holds a bitmap. Nothing shows or
 * reacts until setList is called.
 */
package mobi.alriro.common.view.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import mobi.alriro.common.R;

/**
 * The photo slots of a slot theme, drawn between the background and the frame. A tap on an empty
 * slot asks for a photo (addpic); a tap on a filled one opens the photo bar (showchoose).
 */
public class ThemeTouchView extends View {
    private ArrayList<ThemeImageItem> list;
    private ThemeTouchListener listener;
    /**
     * Index into list of the slot hit by the last ACTION_DOWN that hit one; an up is matched
     * against it.
     */
    private int nowSelect = -1;

    public interface ThemeTouchListener {
        void addpic(ThemeImageItem usebean);

        void showchoose(ThemeImageItem usebean);
    }

    public ThemeTouchView(Context context) {
        super(context);
    }

    public ThemeTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(ArrayList<ThemeImageItem> list) {
        this.list = list;
    }

    public void setOntouch(ThemeTouchListener listener) {
        this.listener = listener;
    }

    /** The index of the slot touched last, -1 before any. */
    public int getNowSelect() {
        return nowSelect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (list == null) return;
        float size1 = getResources().getDimension(R.dimen.size1);
        for (ThemeImageItem item : list) {
            // The last argument is true here and false in drawOnCanvas, so the screen and the
            // output pass can differ.
            item.draw(canvas, item.getViewUnit(size1), true);
        }
    }

    /** Draws the slots' photos (not the empty-slot marks) onto the output canvas, scaled to its width. */
    public void drawOnCanvas(Canvas canvas) {
        if (list == null) return;
        // Slots are placed on a 360-unit width, so a 1080-pixel-wide output gives a unit of 3
        // pixels.
        float unit = canvas.getWidth() / 360f;
        for (ThemeImageItem item : list) {
            item.draw(canvas, unit, false);
        }
    }

    private int findSlot(float x, float y) {
        if (list == null) return -1;
        float size1 = getResources().getDimension(R.dimen.size1);
        // Walks from the end so that, where slots overlap, the one drawn last (on top) wins the
        // touch.
        for (int i = list.size() - 1; i >= 0; i--) {
            ThemeImageItem item = list.get(i);
            if (item.getRect(item.getViewUnit(size1)).contains(x, y)) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slot = findSlot(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on a miss means this view gets no more events of that gesture, so
            // touches outside every slot reach the views below.
            if (slot < 0) return false;
            nowSelect = slot;
            return true;
        }
        // An up acts only on the slot the down chose; sliding onto another slot or off all slots
        // drops the tap.
        if (event.getAction() == MotionEvent.ACTION_UP && slot >= 0 && slot == nowSelect && listener != null) {
            ThemeImageItem item = list.get(slot);
            if (item.getBitmap() == null) {
                listener.addpic(item);
            } else {
                listener.showchoose(item);
            }
        }
        return true;
    }
}
