/*
 * Reads the title and address from the launching intent, sets the title and loads the page in the
 * embedded WebView.
 */
package mobi.alriro.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import midatix.github.com.base_libs.activity.PermissionBaseActivity;

import mobi.alriro.common.R;

/**
 * A web page (extra WEB_URL) under a title bar (extra TITLE_NAME): the privacy policy and the
 * unsubscribe help that Settings opens.
 */
public class WebViewActivity extends PermissionBaseActivity {
    public static final String WEB_URL = "web_url";
    public static final String TITLE_NAME = "title_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.webview_title)).setText(getIntent().getStringExtra(TITLE_NAME));
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps link taps loading inside this WebView rather than handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(WEB_URL));
        // The back button closes the screen rather than stepping back through the page history.
        findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
