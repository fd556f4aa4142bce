/*
 * Shows a feedback form whose text is sent through an email app. The send button is enabled only
 * while the field holds text. Tapping it passes the trimmed text to the static toMailFeedback.
 * That method builds an ACTION_SEND intent with a recipient, a subject that ends in the version
 * name, the body and a crash log attached through FileProvider. The close button simply finishes
 * the activity.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;

import java.io.File;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;

public class FeedbackActivity extends PermissionBaseActivity {

    private FrameLayout facebook_close;
    private TextView facebook_title;
    private EditText facebook_content_edit;
    private Button facebook_send;
    private LinearLayout facebook_root_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the navigation bar color needs API 21, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.WHITE);
        }
        setContentView(R.layout.activity_facebook);
        if(NotchUtils.hasNotch(this)){
            StatusBarHelper.applyStatusBar(this,true,true );
            findViewById(R.id.facebook_root_view).setPadding(0, StatusBarHelper.getStatusBarHeight(this),0,0 );
        }
        initView();
        initListener();
    }

    private void initView() {
        facebook_close = findViewById(R.id.facebook_close);
        facebook_title = findViewById(R.id.facebook_title);
        facebook_content_edit = findViewById(R.id.facebook_content_edit);
        facebook_send = findViewById(R.id.facebook_send);
        facebook_root_view = findViewById(R.id.facebook_root_view);


        facebook_title.setText(R.string.settingfeebback);
        facebook_title.setTypeface(AppUtils.primaryTypeface);
        facebook_send.setTypeface(AppUtils.primaryTypeface);
        facebook_content_edit.setTypeface(AppUtils.secondaryTypeface);
    }

    private void initListener() {
        facebook_content_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length includes whitespace, so spaces alone enable the button even though
                // submit trims them away and sends an empty body.
                if (s.length() > 0) {
                    facebook_send.setEnabled(true);
                    facebook_send.setTextColor(Color.parseColor("#ffffff"));
                    facebook_send.setBackgroundResource(R.drawable.facebook_send_bg);
                } else {
                    facebook_send.setEnabled(false);
                    facebook_send.setTextColor(Color.parseColor("#ff909090"));
                    facebook_send.setBackgroundResource(R.drawable.facebook_send_bg_unenable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        facebook_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        facebook_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submit() {
        toMailFeedback(this, facebook_content_edit.getText().toString().trim());
    }


    /**
     * Static so any Activity can send feedback. Any exception is caught and printed, such as
     * FileProvider rejecting a path outside its configured roots or no app handling the intent.
     */
    public static void toMailFeedback(Activity act, String content) {
        try {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("application/octet-stream");
            String addressees = "";
            if (FotoCollageApplication.getTag().equals("YouCollage")) {
                addressees = "support@feedback.example";
            } else {
                addressees = "support@feedback.example";
            }

            String[] tos = {addressees};
            String[] ccs = {};
            i.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
            i.putExtra(android.content.Intent.EXTRA_CC, ccs);
            // The subject is set only for the listed tags; any other tag sends the mail without a
            // subject.
            if (FotoCollageApplication.getTag().equals("CollageMaker")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
            } else if (FotoCollageApplication.getTag().equals("FoTo")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
            } else if (FotoCollageApplication.getTag().equals("InSquare")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
            } else if (FotoCollageApplication.getTag().equals("PhotoEditor")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
            } else if (FotoCollageApplication.getTag().equals("YouCollage")) {
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback to FoTo" + FotoCollageApplication.versionName);
            }
            // Null or empty content both produce an empty string as the body.
            if (!TextUtils.isEmpty(content))
                i.putExtra(android.content.Intent.EXTRA_TEXT, content);    //信件內容
            else
                i.putExtra(android.content.Intent.EXTRA_TEXT, "");
            String filePathNmae = Environment.getExternalStorageDirectory()
                    .getPath() + "/fotoeditor/.log/crash.log";
            File file = new File(filePathNmae);


            // The package name serves as the FileProvider authority, so a provider must be
            // registered under exactly that authority for the attachment URI to resolve.
            Uri data = FileProvider.getUriForFile(act, act.getPackageName(), file);
            i.putExtra(android.content.Intent.EXTRA_STREAM, data);

            Intent.createChooser(i, "Choose Email Client");
            act.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
