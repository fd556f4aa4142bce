/*
 * Inflates a quality-choice layout and shares one click listener between the container and six of
 * its children, so the listener must tell the source apart by view id.
 */
package mobi.alriro.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import mobi.alriro.common.R;

public class RadioGroupLayout extends FrameLayout {
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.radio_middle).setOnClickListener(l);
        findViewById(R.id.radio_large).setOnClickListener(l);
        findViewById(R.id.hightv).setOnClickListener(l);
        findViewById(R.id.regulartv).setOnClickListener(l);
        findViewById(R.id.radio_auto).setOnClickListener(l);
        findViewById(R.id.autotv).setOnClickListener(l);
    }

    private int getSize() {
        return 0;
    }

    public RadioGroupLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_quality_radio, this, true);
    }
}
