/*
 * Shows the stored output-size mode as a checked radio button and, on a change, writes the mode
 * and its pixel size, then closes. Any stored mode other than the regular or high one, including
 * none at all, shows as auto.
 */
package mobi.alriro.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.PurchaseStore;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;

import mobi.alriro.common.R;

/**
 * Settings' output size row: regular (AppUtils.smallMaxSize), high (AppUtils.largeMaxSize) or
 * auto (AppUtils.defaultOutSize, from the screen). The choice is kept in PurchaseStore as OUTSIZE
 * (the mode, which Settings shows) and OUTSIZE_INT (the size the editors save at).
 */
public class SizeActivity extends PermissionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_size);
        RadioGroup group = findViewById(R.id.size_group);
        String mode = PurchaseStore.getString(this, PurchaseStore.Key.OUTSIZE, AppUtils.autoMode);
        group.check(AppUtils.mixMode.equals(mode) ? R.id.size_regular
                : AppUtils.maxMode.equals(mode) ? R.id.size_high : R.id.size_auto);
        // The listener is attached after group.check, so the initial check neither saves nor
        // closes the screen.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.size_regular) {
                    save(AppUtils.mixMode, AppUtils.smallMaxSize);
                } else if (checkedId == R.id.size_high) {
                    save(AppUtils.maxMode, AppUtils.largeMaxSize);
                } else {
                    // Any other id falls to auto, which stores AppUtils.defaultOutSize as it
                    // stands at the moment of the tap.
                    save(AppUtils.autoMode, AppUtils.defaultOutSize);
                }
                finish();
            }
        });
        findViewById(R.id.size_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both keys are written together, so the mode that Settings shows and the size the editors
     * save at stay matched.
     */
    private void save(String mode, int size) {
        PurchaseStore.setValue(this, PurchaseStore.Key.OUTSIZE, mode);
        PurchaseStore.setValue(this, PurchaseStore.Key.OUTSIZE_INT, size);
    }
}
