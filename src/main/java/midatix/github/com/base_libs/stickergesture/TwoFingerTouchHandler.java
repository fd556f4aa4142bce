/*
 * Adds two-finger geometry to the base handler. On each update it records the vector from pointer
 * 0 to pointer 1, both in the start event and in the current event.
 */
package midatix.github.com.base_libs.stickergesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerTouchHandler extends BaseTouchHandler {

    private final float edgeSlop;

    protected float startDx;
    protected float startDy;

    protected float currentDx;
    protected float currentDy;

    private float lastScale;
    private float lastAngle;


    public TwoFingerTouchHandler(final Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

    }

    @Override
    protected abstract void handleStart(int action, MotionEvent event);

    @Override
    protected abstract void handleMove(int action, MotionEvent event);

    @Override
    protected void updateEvents(MotionEvent aEvent) {
        // Needs startEvent to be set and at least two pointers in both events.
        super.updateEvents(aEvent);



        MotionEvent start = startEvent;
        // lastScale and lastAngle are reset to -1 on every update.
        lastScale = lastAngle = -1;

        float cX, cY;
        float sX, sY;

        sX = start.getX(0);
        sY = start.getY(0);
        cX = start.getX(1);
        cY = start.getY(1);

        // For example, pointers at (100,100) and (200,150) give a startDx of 100 and a startDy of
        // 50.
        startDx = cX - sX;
        startDy = cY - sY;




        sX = aEvent.getX(0);
        sY = aEvent.getY(0);
        cX = aEvent.getX(1);
        cY = aEvent.getY(1);

        currentDx = cX - sX;
        currentDy = cY - sY;



    }
}
