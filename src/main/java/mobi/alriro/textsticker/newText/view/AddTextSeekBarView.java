/*
 * A RelativeLayout that pairs an icon with a SeekBar and passes each progress change to an
 * optional ProgressListener. Its setters configure the bar's drawable, the icon, the maximum and
 * the progress.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import mobi.alriro.textsticker.R;

/**
 * 带图标的 SeekBarView
 */

public class AddTextSeekBarView extends RelativeLayout {
    private ImageView iconView;
    private SeekBar seekBar;
    ProgressListener progressListener;

    public AddTextSeekBarView(Context context) {
        super(context);
        initView(context);
    }

    public AddTextSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.text_seekbar_view, this);
        iconView = (ImageView) findViewById(R.id.text_seekbarview_icon);
        seekBar = (SeekBar) findViewById(R.id.text_seekbarview);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made before a listener is set are dropped, not queued.
                if(progressListener != null){
                    progressListener.onProgressChanged2(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    public void setProgressDrawable(int d) {
        // The argument is a drawable resource id, resolved through this view's resources.
        seekBar.setProgressDrawable(getResources().getDrawable(d));
    }

    public void setIcon(int i) {
        iconView.setImageResource(i);
    }

    public void setSeekbarMax(int max) {
        seekBar.setMax(max);
    }

    public void setProgress(int progress) {
        // A SeekBar reports programmatic progress changes too, so this reaches the listener
        // whenever the value actually changes.
        seekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(ProgressListener l) {
        progressListener = l;
    }

    /**
     * The interface is package-private, so only classes in this package can implement it.
     */
    interface ProgressListener {
        void onProgressChanged2(int progress);
    }
}
