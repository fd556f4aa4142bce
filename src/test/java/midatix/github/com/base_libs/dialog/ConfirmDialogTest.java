/*
 * Checks ConfirmDialog's two buttons: setPositiveButton and setNegativeButton put a string
 * resource's text on dialog_confirm_ok and dialog_confirm_cancel and attach the listener. The
 * buttons are set after show, so the dialog's views exist by then.
 */
package midatix.github.com.base_libs.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import midatix.github.com.base_libs.R;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void buttonsShowTheirLabelsAndRunTheirActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        final boolean[] confirmed = {false};
        // The callers show the dialog first and set the buttons afterwards.
        dialog.show();
        dialog.setPositiveButton(R.string.dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0] = true;
            }
        });
        dialog.setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel listener dismisses the dialog itself, and the test then checks that
                // it is no longer showing.
                dialog.dismiss();
            }
        });
        TextView ok = (TextView) dialog.findViewById(R.id.dialog_confirm_ok);
        TextView cancel = (TextView) dialog.findViewById(R.id.dialog_confirm_cancel);
        assertEquals(activity.getString(R.string.dialog_ok), ok.getText().toString());
        assertEquals(activity.getString(R.string.dialog_cancel), cancel.getText().toString());

        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(confirmed[0]);

        // The same dialog is shown again, and its listeners stay attached across dismiss and show.
        dialog.show();
        ok.performClick();
        assertTrue(confirmed[0]);
    }
}
