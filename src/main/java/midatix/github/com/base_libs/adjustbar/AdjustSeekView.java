/*
 * Wraps an inflated layout holding a SeekBarView, a progress number, a center label, and cancel
 * and confirm buttons. Callers attach listeners and push values in through setters. Nothing here
 * links seek changes to the progress text: the caller must call showProgressText itself, typically
 * from its progress listener.
 */
package midatix.github.com.base_libs.adjustbar;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.Utils.AppUtils;

public class AdjustSeekView extends FrameLayout{

    private TextView progressText;
    private TextView centerText;
    private SeekBarView seekBar;
    private FrameLayout cancelButton;
    private FrameLayout enterButton;

    public AdjustSeekView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated directly into this view, so the finds below search the merged children.
        inflater.inflate(R.layout.layout_adjust200, this, true);

        progressText = findViewById(R.id.txtProgress);
        // Reads the shared typeface from AppUtils, so it must be initialized before this view is
        // built.
        progressText.setTypeface(AppUtils.secondaryTypeface);
        centerText = findViewById(R.id.centertv);
        LinearLayout root_layout = findViewById(R.id.root_layout);
        seekBar = findViewById(R.id.myseekbar);
        cancelButton = findViewById(R.id.btn_adjust_cancel);
        enterButton = findViewById(R.id.btn_adjust_enter);

        // The ripple background is applied only on API 21 and later. Older versions keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= 21){
            enterButton.setBackgroundResource(R.drawable.ripple_bg);
            cancelButton.setBackgroundResource(R.drawable.ripple_bg);
        }
    }

    public void setCentertv(String centertv) {
        this.centerText.setText(centertv);
    }

    public void setBtn_adjust_cancel(OnClickListener listener){
        this.cancelButton.setOnClickListener(listener);
    }

    public void setBtn_adjust_enter(OnClickListener listener){
        this.enterButton.setOnClickListener(listener);
    }

    public void setAdjust_seek_bar(SeekBarView.OnProgressChangeListener onSeekbarChangedLister){
        this.seekBar.setOnProgressChangeListener(onSeekbarChangedLister);
    }

    public void setAdjust_seek_barProgress(int progress){
        // Unlike setProgress below, this passes the value straight through without checking it
        // against the maximum.
        this.seekBar.setProgress(progress);
    }

    public void showProgressText(int progress){
        progressText.setText(progress+"");
    }

    public void setProgress(int progress){
        // Values above the current maximum are silently ignored, so setmax has to be called before
        // setting a larger progress.
        if(progress > seekBar.getmax()){
            return;
        }
        seekBar.setProgress(progress);
    }
    public void setmax(int max){
        seekBar.setMaxProgress(max);
    }
    /**
     * Turns the seek bar's dot on or off.
     */
    public void setRightdian(boolean right){
        if(right){
            seekBar.setDotVisible(true);
        }else{
            seekBar.setDotVisible(false);
        }
    }

    public SeekBarView getAdjust_seek_bar() {
        return seekBar;
    }
}
