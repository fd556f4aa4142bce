/*
 * Base for touch gesture detectors. Each event goes to handleStart until started is true, and then
 * to handleMove. Copies of the first and latest events are kept to derive the elapsed time and the
 * pressure. This class never sets started or startEvent itself, and reset returns it to the start
 * state.
 */
package midatix.github.com.base_libs.stickergesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseTouchHandler {
    protected final Context context;
    protected MotionEvent startEvent;
    protected boolean started;
    protected MotionEvent currentEvent;
    protected long timeDelta;
    protected float startPressure;
    protected float currentPressure;


    public BaseTouchHandler(final Context context){
        this.context = context;

    }

    public boolean onTouchEvent(final MotionEvent event){
        int dummy = 0xff;
        // Masking with 0xff keeps the action and drops the pointer index bits.
        int action = (event.getAction() & dummy);

        if(started){
            handleMove(action, event);
        } else {
            handleStart(action, event);
        }

        return true;
    }

    protected abstract void handleStart(int action, MotionEvent event);


    protected abstract void handleMove(int action, MotionEvent event);


    protected void updateEvents(MotionEvent aEvent){
        MotionEvent start = startEvent;

        if(aEvent == null || start == null) return;

        if(currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        // MotionEvent objects are pooled, so the old copy is recycled first and then a private
        // copy is taken.
        currentEvent = MotionEvent.obtain(aEvent);

        timeDelta = aEvent.getEventTime() - start.getEventTime();

        // Pressure is read for the pointer that triggered each event.
        currentPressure = aEvent.getPressure(aEvent.getActionIndex());
        startPressure = start.getPressure(start.getActionIndex());

    }

    protected void reset(){
        if(startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }


        if(currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        started = false;
    }

}
