/*
 * Builds the border bar from its layout and turns slider moves and button taps into calls on one
 * AdjustBarProgressListener. One slider serves both padding and margin. paddingMode, set by the
 * two mode buttons, decides which callback a move reaches. paddingLocked, set by
 * updateAvailability, disables that slider only while padding mode is on. The setters move the
 * sliders without calling the listener, since only user moves are passed on.
 */
package mobi.alriro.module_collage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import mobi.alriro.module_collage.R;

/**
 * The border bar: one slider for the padding between cells or the margin around them (a toggle
 * picks which), one for the corner round, and the dotted outline switch. A template can lock
 * the padding or the round; its slider is then disabled.
 */
public class CollageAdjustBarView extends FrameLayout {

    public interface AdjustBarProgressListener {
        void onMarginChanged(int value);

        void onPaddingChanged(int value);

        void onRoundChanged(int value);

        void onMarginModeChanged(boolean isPadding);

        void onDottedLine(boolean is);
    }

    private AdjustBarProgressListener listener;
    private final SeekBar borderSeek;
    private final SeekBar roundSeek;
    private final View paddingButton;
    private final View marginButton;
    private final View dottedButton;
    private boolean paddingMode = true;
    private boolean paddingLocked;

    public CollageAdjustBarView(Context context) {
        super(context);
        // The editor adds the bar to its panel without layout params: it fills the panel.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.view_collage_adjust_bar, this, true);
        borderSeek = findViewById(R.id.adjust_border_seek);
        roundSeek = findViewById(R.id.adjust_round_seek);
        paddingButton = findViewById(R.id.adjust_padding);
        marginButton = findViewById(R.id.adjust_margin);
        dottedButton = findViewById(R.id.adjust_dotted);
        paddingButton.setSelected(true);
        borderSeek.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves made by setSeekBarInProgress arrive with fromUser false and are dropped,
                // so a value set from the editor does not echo back. With no listener set, user
                // moves are dropped too.
                if (!fromUser || listener == null) return;
                if (paddingMode) listener.onPaddingChanged(progress);
                else listener.onMarginChanged(progress);
            }
        });
        roundSeek.setOnSeekBarChangeListener(new Seek() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) listener.onRoundChanged(progress);
            }
        });
        paddingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(true);
            }
        });
        marginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode(false);
            }
        });
        dottedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the only record of the dotted switch; each tap
                // flips it and reports the new state.
                v.setSelected(!v.isSelected());
                if (listener != null) listener.onDottedLine(v.isSelected());
            }
        });
    }

    /**
     * Switching mode leaves the slider where it is, and it shows the other value only after
     * setSeekBarInProgress. The listener hears of every tap, including a tap on the mode already
     * chosen.
     */
    private void setMode(boolean padding) {
        paddingMode = padding;
        paddingButton.setSelected(padding);
        marginButton.setSelected(!padding);
        borderSeek.setEnabled(!(padding && paddingLocked));
        if (listener != null) listener.onMarginModeChanged(padding);
    }

    public void setAdjustBarProgressListener(AdjustBarProgressListener listener) {
        this.listener = listener;
    }

    public void setSeekBarInProgress(int progress) {
        borderSeek.setProgress(progress);
    }

    public void setSeekRoundBarProgress(int progress) {
        roundSeek.setProgress(progress);
    }

    /**
     * With padding locked, the padding button is disabled but the margin button is not, so margin
     * mode and its slider stay usable. The slider is disabled only while padding mode is on.
     */
    public void updateAvailability(boolean roundLocked, boolean paddingLocked) {
        this.paddingLocked = paddingLocked;
        roundSeek.setEnabled(!roundLocked);
        paddingButton.setEnabled(!paddingLocked);
        borderSeek.setEnabled(!(paddingMode && paddingLocked));
    }

    /**
     * Empty start and stop callbacks, so each slider listener only has to override
     * onProgressChanged.
     */
    private abstract static class Seek implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
