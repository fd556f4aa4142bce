/*
 * Shows an icon and a label whose look toggles between a checked and a normal state, with both
 * states read from XML attributes. setCheck applies one pair of icon and text color.
 */
package midatix.github.com.base_libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import midatix.github.com.base_libs.R;

public class SmartRadioButton extends RCRelativeLayout {
    /**
     * Loaded from the attribute; setCheck's argument alone picks the look and this field is not
     * consulted.
     */
    public boolean checked;
    public int checkedTextColor;
    public int normalTextColor;
    public int checkedIconRes;
    public int normalIconRes;
    public int textRes;

    private TextView nameView;
    private ImageView icon;

    public SmartRadioButton(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public SmartRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors inflate the layout; without attrs the defaults below apply.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_smart_radiobutton, this, true);
        icon = (ImageView) findViewById(R.id.smart_radio_icon);
        nameView = (TextView) findViewById(R.id.smart_radio_name);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SmartRadioButton, 0, 0);
        checked = typedArray.getBoolean(R.styleable.SmartRadioButton_checked, false);
        // A missing color attribute yields -1, which as a color int is opaque white.
        checkedTextColor = typedArray.getColor(R.styleable.SmartRadioButton_checked_text_color, -1);
        normalTextColor = typedArray.getColor(R.styleable.SmartRadioButton_normal_text_color, -1);
        checkedIconRes = typedArray.getResourceId(R.styleable.SmartRadioButton_checked_icon_res, -1);
        normalIconRes = typedArray.getResourceId(R.styleable.SmartRadioButton_normal_icon_res, -1);
        textRes=typedArray.getResourceId(R.styleable.SmartRadioButton_show_text, -1);
        // Without a text attribute the label keeps whatever text the inflated layout gives it.
        if (textRes != -1) {
            nameView.setText(textRes);
        }
    }

    /**
     * Swaps the icon resource and text color for the chosen state, using the values loaded in
     * initAttributes.
     */
    public void setCheck(boolean check) {
        if (check) {
            icon.setImageResource(checkedIconRes);
            nameView.setTextColor(checkedTextColor);
        } else {
            icon.setImageResource(normalIconRes);
            nameView.setTextColor(normalTextColor);
        }

    }

}
