/*
 * Shows a non-cancelable-by-outside-touch progress dialog inside a DialogFragment, so that it is
 * managed across the fragment lifecycle. The message text comes from the fragment arguments. Both
 * show overloads only delegate to the base class.
 */
package midatix.github.com.base_libs.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {
    public ProgressDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments Bundle must be set before the dialog is created; without it, getArguments
        // returns null and this line throws.
        String text = this.getArguments().getString("text");
        ProgressDialog mProgressDialog = new ProgressDialog(this.getActivity()  );
        if (Build.VERSION.SDK_INT >= 14) {
            // A dim amount of zero keeps the screen behind the dialog undarkened.
            mProgressDialog.getWindow().setDimAmount(0.0F);
        }

        mProgressDialog.setMessage(text);
        mProgressDialog.setCanceledOnTouchOutside(false);
        return mProgressDialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }
}
