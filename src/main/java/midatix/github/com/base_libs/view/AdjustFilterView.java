/*
 * Wraps a seek bar and a confirm button, inflated from one layout, for adjusting a filter. Callers
 * attach their own progress and click listeners and read or set the progress through the wrapper.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.view.bubbleSeekbar.BubbleSeekBar;
import com.debug.log.Logger;

/**
 * 调整滤镜控件
 */
public class AdjustFilterView extends FrameLayout {

    private BubbleSeekBar seekBar;
    private FrameLayout confirmButton;

    /**
     * The chained constructor first sets the bar to 100 in initViews, then this line replaces it
     * with the given value; for example, passing 40 leaves the bar at 40.
     */
    public AdjustFilterView(Context context,int oldProgress) {
        this(context, null);
        seekBar.setProgress(oldProgress);
        Logger.log("progress  = " + oldProgress);
    }

    public AdjustFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_adjust_filter, this, true);
        seekBar = (BubbleSeekBar) findViewById(R.id.adjust_seek_bar);
        confirmButton = (FrameLayout) findViewById(R.id.btn_confirm);
        // Default progress for every constructor; the float overload is used here, while
        // setProgress below passes an int.
        seekBar.setProgress(100.0F);
    }

    public void setOnProgressChangeListener(BubbleSeekBar.OnProgressChangedListener listener) {
        seekBar.setOnProgressChangedListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Returns the bar's progress as an int, whatever value was set last.
     */
    public int getPrgress() {
        return seekBar.getProgress();
    }
}
