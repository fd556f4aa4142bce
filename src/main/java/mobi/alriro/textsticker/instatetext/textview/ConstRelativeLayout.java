/*
 * Keeps this layout at the first non-zero height it is given: each size change posts
 * FrameLayout.LayoutParams built from the new width and that stored height, so later height
 * changes are overridden.
 */
package mobi.alriro.textsticker.instatetext.textview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ConstRelativeLayout extends RelativeLayout {

    private Handler handler = new Handler();
    private int topHeight = 0;

    public ConstRelativeLayout(Context context) {
        super(context);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        // Keep the first measured height, later size changes reuse it
        if(topHeight == 0){
            topHeight = h;
        }

        // Posted rather than applied directly so the new params are set after the current layout
        // pass instead of during it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, topHeight);
                setLayoutParams(lp);

            }
        });
    }
    /**
     * Returns the stored height, which stays 0 until a non-zero height has been seen.
     */
    public  int  getTopView(){
        return topHeight;
    }
}
