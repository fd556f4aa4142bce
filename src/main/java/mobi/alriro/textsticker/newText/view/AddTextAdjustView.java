/*
 * Inflates a panel of five seek bars and two sets of radio buttons for text shadow, spacing,
 * letter case and alignment, and turns each user change into one call on a single AdjustListener.
 * Construction inflates the layout, gives each bar its icon, applies resetDefaults and only then
 * attaches the handlers. Every handler calls the listener without a check, so the host must call
 * setonSeekBarChangeListener before the user touches the panel. setGravity lets the host move the
 * alignment selection to match existing text without notifying the listener, since setChecked does
 * not fire click listeners.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.textsticker.R;

public class AddTextAdjustView extends RelativeLayout {

    /**
     * Bars and case buttons are public so the host can read or set them directly; the alignment
     * buttons stay private and change only through setGravity, resetDefaults and user clicks.
     */
    public AddTextSeekBarView shadowSizeBar;
    public AddTextSeekBarView shadowDirectionBar;
    public AddTextSeekBarView shadowColorBar;
    public AddTextSeekBarView spaceHorizontalBar;
    public AddTextSeekBarView spaceVerticalBar;
    public RadioButton caseRadio1;
    public RadioButton caseRadio2;
    public RadioButton caseRadio3;
    public RadioButton caseRadio4;
    private RadioButton alignLeftRadio;
    private RadioButton alignCenterRadio;
    private RadioButton alignRightRadio;
    private TextView titleView1;
    private TextView titleView2;
    private AdjustListener listener;


    public AddTextAdjustView(Context context) {
        super(context);
        initViews(context);
    }

    public AddTextAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        // Inflates with this view as the root, so the layout's children are attached here and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.text_adjust_view,this);
        shadowSizeBar = (AddTextSeekBarView)findViewById(R.id.text_adjust_shadow_size);
        shadowDirectionBar = (AddTextSeekBarView)findViewById(R.id.text_adjust_shadow_direction);
        shadowColorBar = (AddTextSeekBarView)findViewById(R.id.text_adjust_shadow_color);
        spaceHorizontalBar = (AddTextSeekBarView)findViewById(R.id.text_adjust_space_horizontal);
        spaceVerticalBar = (AddTextSeekBarView)findViewById(R.id.text_adjust_space_vertical);
        caseRadio1 = (RadioButton) findViewById(R.id.add_text_case_1);
        caseRadio2 = (RadioButton) findViewById(R.id.add_text_case_2);
        caseRadio3 = (RadioButton) findViewById(R.id.add_text_case_3);
        caseRadio4 = (RadioButton) findViewById(R.id.add_text_case_4);
        alignLeftRadio = (RadioButton)findViewById(R.id.alignment_rb_left);
        alignCenterRadio = (RadioButton) findViewById(R.id.alignment_rb_center);
        alignRightRadio = (RadioButton)findViewById(R.id.alignment_rb_right);
        titleView1 = (TextView)findViewById(R.id.text_adjust_title_1);
        titleView2 = (TextView)findViewById(R.id.text_adjust_title_2);

        shadowSizeBar.setIcon(R.drawable.text_shadow_size);
        shadowDirectionBar.setIcon(R.drawable.text_shadow_direction);
        shadowColorBar.setIcon(R.drawable.opacity_select);
        spaceHorizontalBar.setIcon(R.drawable.text_space_h);
        spaceVerticalBar.setIcon(R.drawable.text_space_v);

        // Runs before any handler is attached, so whatever the bars report while being reset here
        // cannot reach the listener.
        resetDefaults();

        shadowSizeBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgressChanged2(int progress) {
                // Progress 0 is dropped, so the listener never receives a shadow size of 0.
                if(progress<1) return;
                listener.onShadowSizeChanged(progress);
            }
        });
        shadowDirectionBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgressChanged2(int progress) {
                listener.onShadowDirectionChanged(progress);
            }
        });
        shadowColorBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgressChanged2(int progress) {
                listener.onShadowColorChanged(progress);
            }
        });
        spaceHorizontalBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgressChanged2(int progress) {
                listener.onSpaceHorizontalChanged(progress);
            }
        });
        spaceVerticalBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgressChanged2(int progress) {
                listener.onSpaceVerticalChanged(progress);
            }
        });
        caseRadio1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase1Selected();
            }
        });
        caseRadio2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase2Selected();
            }
        });
        caseRadio3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase3Selected();
            }
        });
        caseRadio4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCase4Selected();
            }
        });
        // Checked after resetDefaults has checked the center button, so at construction left is
        // the last alignment button checked; any later resetDefaults call checks center instead.
        alignLeftRadio.setChecked(true);
        alignLeftRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left reports Gravity.LEFT, while the center and right buttons below pass the
                // literal values 2 and 1, which the listener has to interpret.
                listener.onAlignmentChanged(Gravity.LEFT);
            }
        });
        alignCenterRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlignmentChanged(2);
            }
        });
        alignRightRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlignmentChanged(1);
            }
        });
    }

    /**
     * Restores each bar's range and start position, then selects the first case button and center
     * alignment. Each max is set before its progress; the shadow color bar starts at its maximum
     * of 250, and the other four bars start at 0.
     */
    public void resetDefaults(){

        shadowSizeBar.setSeekbarMax(100);
        shadowSizeBar.setProgress(0);
        shadowDirectionBar.setSeekbarMax(50);
        shadowDirectionBar.setProgress(0);
        shadowColorBar.setSeekbarMax(250);
        shadowColorBar.setProgress(250);
        spaceHorizontalBar.setSeekbarMax(100);
        spaceHorizontalBar.setProgress(0);
        spaceVerticalBar.setSeekbarMax(100);
        spaceVerticalBar.setProgress(0);
        caseRadio1.setChecked(true);
        alignCenterRadio.setChecked(true);
    }

    /**
     * Stores one listener, replacing any earlier one; each handler reads this field at the moment
     * of the event, so a replacement takes effect at once.
     */
    public void setonSeekBarChangeListener(AdjustListener listener){
        this.listener = listener;
    }

    /**
     * Overrides the layout's own gravity without calling super, so only the radio selection
     * changes. Just three exact values match: LEFT or RIGHT each combined with CENTER_VERTICAL,
     * and CENTER. Any other value, plain Gravity.LEFT included, leaves the selection as it was.
     */
    @Override
    public void setGravity(int type){
        com.debug.log.Logger.log("type   = " + type);
        if( type == (Gravity.LEFT|Gravity.CENTER_VERTICAL) ){
            alignLeftRadio.setChecked(true);
        }
        else if ( type == Gravity.CENTER) {
            alignCenterRadio.setChecked(true);
        }
        else if( type == (Gravity.CENTER_VERTICAL|Gravity.RIGHT)){
            alignRightRadio.setChecked(true);
        }
    }

    /**
     * Progress values arrive in each bar's own range, for example 0 to 50 for direction and 0 to
     * 250 for shadow color; case choices come as four separate calls with no argument.
     */
    public interface AdjustListener{
        void onShadowSizeChanged(int progress);

        void onShadowDirectionChanged(int progress);

        void onShadowColorChanged(int progress);

        void onSpaceHorizontalChanged(int progress);

        void onSpaceVerticalChanged(int progress);

        void onCase1Selected();

        void onCase2Selected();

        void onCase3Selected();

        void onCase4Selected();

        void onAlignmentChanged(int gravity);

    }
}
