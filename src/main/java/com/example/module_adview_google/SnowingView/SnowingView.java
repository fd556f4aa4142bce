/*
 * Animates white circles drifting down the view. A posted Runnable moves every flake by its own
 * speed about thirty times a second and asks for a redraw, and onDraw paints the circles. The two
 * share the x, y, size and speed arrays, which onDraw builds lazily once the view has a width.
 * startSnowing and stopSnowing turn the loop on and off.
 */
package com.example.module_adview_google.SnowingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Snowflakes falling over the screen, each at its own size and speed, starting over at the top
 * once they leave the bottom.
 */
public class SnowingView extends View {
    private static final long FRAME_MS = 33;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private int flakeCount = 50;
    private float[] x, y, size, speed;
    private boolean snowing;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!snowing) return;
            // Until onDraw has built the arrays (x is null), a frame only reschedules itself and
            // moves nothing.
            for (int i = 0; x != null && i < flakeCount; i++) {
                y[i] += speed[i];
                if (y[i] > getHeight()) {
                    // A flake that passes the bottom restarts one radius above the top at a new
                    // random column, so it slides in rather than popping up.
                    y[i] = -size[i];
                    x[i] = random.nextFloat() * getWidth();
                }
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SnowingView(Context context) {
        this(context, null);
    }

    public SnowingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setDEFAULT_SNOWFLAKE_COUNT(int count) {
        flakeCount = count;
        // Dropping the arrays makes the next onDraw build them again at the new count.
        x = null;
    }

    public void startSnowing() {
        if (snowing) return;
        snowing = true;
        post(frame);
    }

    public void stopSnowing() {
        snowing = false;
        removeCallbacks(frame);
    }

    public boolean isSnowing() {
        return snowing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (x == null && getWidth() > 0) {
            x = new float[flakeCount];
            y = new float[flakeCount];
            size = new float[flakeCount];
            speed = new float[flakeCount];
            for (int i = 0; i < flakeCount; i++) {
                x[i] = random.nextFloat() * getWidth();
                y[i] = random.nextFloat() * getHeight();
                // This gives a radius of 2 to 8 px and a speed of 1 to 5 px per 33 ms frame.
                size[i] = 2 + random.nextFloat() * 6;
                speed[i] = 1 + random.nextFloat() * 4;
            }
        }
        // While stopped, the view draws nothing and stays clear.
        if (x == null || !snowing) return;
        for (int i = 0; i < flakeCount; i++) {
            canvas.drawCircle(x[i], y[i], size[i], paint);
        }
    }
}
