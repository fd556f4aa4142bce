/*
 * Inflates dialog_confirm in the constructor and keeps its two TextViews. Every setter writes a
 * string resource id and a click listener into one of them, and the Positive and Negative names
 * are aliases of ok and cancel.
 */
package midatix.github.com.base_libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import midatix.github.com.base_libs.R;

/**
 * The "leave without saving?" dialog of the editors: a message and two buttons whose label and
 * click action the caller sets, before or after show().
 */
public class ConfirmDialog extends Dialog {
    private final TextView okButton;
    private final TextView cancelButton;

    public ConfirmDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        okButton = (TextView) findViewById(R.id.dialog_confirm_ok);
        cancelButton = (TextView) findViewById(R.id.dialog_confirm_cancel);
    }

    public void setOkButton(int textId, View.OnClickListener listener) {
        okButton.setText(textId);
        // The new listener replaces any earlier one. Nothing here dismisses the dialog, so the
        // caller's listener has to do that.
        okButton.setOnClickListener(listener);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        cancelButton.setText(textId);
        cancelButton.setOnClickListener(listener);
    }

    public void setPositive(int textId, View.OnClickListener listener) {
        setOkButton(textId, listener);
    }

    public void setNegative(int textId, View.OnClickListener listener) {
        setCancelButton(textId, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setOkButton(textId, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setCancelButton(textId, listener);
    }
}
