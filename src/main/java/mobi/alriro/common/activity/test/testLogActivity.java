/*
 * Debug screen that reads the crash log file from the downloader's SD card folder and shows its
 * text.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import midatix.github.com.base_libs.Utils.FileUtils;
import midatix.github.com.base_libs.download.ResourceDownloader;

import mobi.alriro.common.R;

public class testLogActivity extends Activity {
    private TextView logView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_log);
        logView = (TextView) findViewById(R.id.log);
        // The file is read once in onCreate, and the view does not refresh afterwards.
        String log =FileUtils.readFile(ResourceDownloader.sdCardPath+"/fotoeditor//.log/crash.log");
        logView.setText(log);
    }

}
