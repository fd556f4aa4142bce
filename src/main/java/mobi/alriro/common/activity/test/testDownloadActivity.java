/*
 * Debug screen that bulk-downloads resource files from the ResourceDownloader server into folders
 * under external storage and shows a running text log. Each button builds a list of relative
 * paths, either from an asset text file or in a loop, and passes it to startDownloads with a
 * destination subfolder. startDownloads queues one FileDownloader task per path and appends lines
 * to logBuffer. The listener callbacks append results and post message 1, and the Handler then
 * copies the buffer into the TextView. FileDownloader.setup runs in onCreate before any button can
 * start tasks.
 */
package mobi.alriro.common.activity.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.debug.log.Logger;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import midatix.github.com.base_libs.download.ResourceDownloader;
import mobi.alriro.common.R;

public class testDownloadActivity extends Activity {
    private ScrollView scrollView;
    private TextView logView;
    /**
     * Built with the no-arg constructor, so it is tied to the looper of the thread that creates
     * the activity. Message 1 rewrites the whole TextView from logBuffer and scrolls to the
     * bottom; other what values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Logger.log("");
                // logBuffer is null until the first startDownloads call, but message 1 is only
                // posted from there, after the field is assigned.
                logView.setText(logBuffer);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };
    /**
     * Each batch replaces this with a new buffer. The listeners read the field rather than a
     * captured copy, so callbacks from an earlier batch append to whichever buffer is current.
     */
    private StringBuffer logBuffer;
    /**
     * Counts finished tasks, whether they succeeded or failed, and is never reset, so it keeps
     * counting across batches: after a 10-path batch finishes, the first completion of the next
     * batch logs 11.
     */
    private int completedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_download);
        // Initialises the library with this context; FileDownloader.getImpl() in startDownloads
        // relies on it.
        FileDownloader.setup(this);
        bindViews();
        setupDownloadButtons();
    }

    private void setupDownloadButtons() {
        findViewById(R.id.down_Banner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // readAssetText ends every kept line with a newline, and split drops trailing
                // empty strings, so "a.png\nb.png\n" gives two paths, not three.
                String[] paths = readAssetText(testDownloadActivity.this, "test/banner.txt").split("\n");
                startDownloads(paths, "banner/");
            }
        });

        findViewById(R.id.down_bg_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/bg_bg.txt").split("\n");
                // An empty prefix puts these files directly in the fotoeditor folder.
                startDownloads(paths, "");
            }
        });
        findViewById(R.id.down_bg_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/bg_font.txt").split("\n");
                startDownloads(paths, "bg_font/");
            }
        });
        findViewById(R.id.down_bg_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/bg_pattern.txt").split("\n");
                startDownloads(paths, "bg_pattern/");
            }
        });
        findViewById(R.id.down_bg_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/bg_sticker.txt").split("\n");
                startDownloads(paths, "bg_sticker/");
            }
        });
        findViewById(R.id.down_bg_sticker_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/bg_sticker_2.txt").split("\n");
                startDownloads(paths, "bg_sticker_2/");
            }
        });
        findViewById(R.id.down_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/effect.txt").split("\n");
                startDownloads(paths, "effect/");
            }
        });
        findViewById(R.id.down_effect_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/effect_font.txt").split("\n");
                startDownloads(paths, "effect_font/");
            }
        });
        findViewById(R.id.down_single_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // online stickers are numbered 1.png .. 313.png
                String[] paths = new String[313];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = "online_sticker/" + (i + 1) + ".png";
                }
                startDownloads(paths, "online_sticker/");
            }
        });
        findViewById(R.id.down_sticker_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/sticker_icon.txt").split("\n");
                startDownloads(paths, "sticker_icon/");
            }
        });
        findViewById(R.id.down_effect_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/effect_video.txt").split("\n");
                startDownloads(paths, "effect_video/");
            }
        });
        findViewById(R.id.down_font).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/font.txt").split("\n");
                startDownloads(paths, "font/");
            }
        });

        findViewById(R.id.down_background_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/background_2.txt").split("\n");
                startDownloads(paths, "background_2/");
            }
        });
        findViewById(R.id.down_bg_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/bg_icon.txt").split("\n");
                startDownloads(paths, "bg_icon/");
            }
        });
        findViewById(R.id.down_brush).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/brush.txt").split("\n");
                startDownloads(paths, "brush/");
            }
        });

        findViewById(R.id.down_pattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/pattern.txt").split("\n");
                startDownloads(paths, "pattern/");
            }
        });

        findViewById(R.id.down_pattern_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/pattern_icon.txt").split("\n");
                startDownloads(paths, "pattern_icon/");
            }
        });

        findViewById(R.id.down_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/theme.txt").split("\n");
                startDownloads(paths, "theme/");
            }
        });

        findViewById(R.id.down_theme_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/theme_frame.txt").split("\n");
                startDownloads(paths, "theme_frame/");
            }
        });

        findViewById(R.id.down_newFramer_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] paths = readAssetText(testDownloadActivity.this, "test/newFramer_2.txt").split("\n");
                startDownloads(paths, "newFramer_2/");
            }
        });
    }

    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        logView = (TextView) findViewById(R.id.down_log);
    }

    /**
     * Reads an asset as text line by line, dropping empty lines and ending each kept line with
     * "\n". On IOException it returns an empty string, which split("\n") turns into an array
     * holding one empty string.
     */
    public static String readAssetText(Context context, String filename) {
        String res = "";
        try {
            InputStream is = context.getAssets().open(filename);
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(reader);
            String str;
            while ((str = br.readLine()) != null) {
                // TextUtils.isEmpty drops only lines with no characters; a line of spaces is kept
                // as a path.
                if (!TextUtils.isEmpty(str)) {
                    res += str + "\n";
                }
            }
            is.close();
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Starts one download task per path immediately, with no waiting between them. p is the
     * subfolder under fotoeditor and must end with "/" or be empty, since it is joined directly to
     * the file name.
     */
    private void startDownloads(String[] paths, String p) {
        // The log begins with the path count, then one line per queued path, then one per finished
        // task.
        logBuffer = new StringBuffer();
        logBuffer.append("" + paths.length);
        handler.sendEmptyMessage(1);
        for (int i = 0; i < paths.length; i++) {
            logBuffer.append("\r\n" + paths[i]);
            handler.sendEmptyMessage(1);
            // The full relative path, folders included, is appended to the server URL.
            String url = ResourceDownloader.serverUrl + "/" + paths[i];
            // Only the last segment of the path becomes the file name: "sticker/12.png" with p
            // "banner/" saves to <external storage>/fotoeditor/banner/12.png. A path with no "/"
            // gives lastIndexOf -1, so substring(0) keeps it whole. setForceReDownload(true) makes
            // the library fetch the file again even if it already exists.
            FileDownloader.getImpl().create(url).setPath(Environment.getExternalStorageDirectory().getPath() + "/fotoeditor/" + p + paths[i].substring(paths[i].lastIndexOf("/") + 1))
                    .setForceReDownload(true).setListener(new FileDownloadListener() {
                @Override
                protected void warn(BaseDownloadTask baseDownloadTask) {

                }

                @Override
                protected void completed(BaseDownloadTask baseDownloadTask) {
                    completedCount++;
                    String s = baseDownloadTask.getUrl();
                    // The URL is immediately followed by the running count with no separator, so
                    // if ".../12.png" is the third task to finish it shows ".../12.png3".
                    logBuffer.append("\r\n" + s + "" + completedCount);
                    handler.sendEmptyMessage(1);
                }

                @Override
                protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

                }

                @Override
                protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

                }

                @Override
                protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {

                }

                @Override
                protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                    // Failures count the same as completions and add the same log line, so the
                    // on-screen log alone does not tell them apart. The message also goes to
                    // Logger and the stack trace to standard error.
                    completedCount++;
                    Logger.log(throwable.getMessage() + "");
                    throwable.printStackTrace();
                    String s = baseDownloadTask.getUrl();
                    logBuffer.append("\r\n" + s + "" + completedCount);
                    handler.sendEmptyMessage(1);
                }
            }).start();
        }
    }
}
