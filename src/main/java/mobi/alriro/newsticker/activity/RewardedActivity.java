/*
 * Answers any unlock request at once, without setting a layout or reading the extras.
 */
package mobi.alriro.newsticker.activity;

import android.os.Bundle;
import android.widget.Toast;

import midatix.github.com.base_libs.activity.PermissionBaseActivity;

import mobi.alriro.newsticker.R;

/**
 * The rewarded-ad unlock of a pack (extras stickerkey/stickervalue, brush_stickerkey/
 * brush_stickervalue) or of the themes (themekey). No rewarded ad is ever served here, so the
 * screen says so and returns unrewarded (RESULT_CANCELED): the lock stays.
 */
public class RewardedActivity extends PermissionBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.reward_unavailable, Toast.LENGTH_SHORT).show();
        // The result is set before finish, so the caller's onActivityResult receives the cancelled
        // outcome.
        setResult(RESULT_CANCELED);
        finish();
    }
}
