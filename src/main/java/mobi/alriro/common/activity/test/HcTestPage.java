/*
 * Two buttons, each starting one test screen with no extras and no result expected.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import mobi.alriro.common.R;

/**
 * The debug hub behind the home screen's hidden button: it opens the two test screens.
 */
public class HcTestPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the hc_test and hc_test2 views, or the lookups below return
        // null.
        setContentView(R.layout.activity_hc_test);
        findViewById(R.id.hc_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HcTestPage.this, testActivity.class));
            }
        });
        findViewById(R.id.hc_test2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HcTestPage.this, Test2Activity.class));
            }
        });
    }
}
