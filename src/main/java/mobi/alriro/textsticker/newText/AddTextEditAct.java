/*
 * Full-screen text editor for a text sticker, drawn over a preview image taken from the static
 * pendingBitmap. The intent supplies the current text, a target width and height, a mirror flag,
 * and a sticker position where -1 means a new sticker. Submitting happens through the OK button or
 * when the keyboard closes. It either opens AddTextActivity with the new text or posts the edited
 * text for an existing sticker on EventBus, then closes the screen without an animation.
 */
package mobi.alriro.textsticker.newText;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import midatix.github.com.base_libs.Utils.AppUtils;
import midatix.github.com.base_libs.Utils.StatusBarHelper;
import midatix.github.com.base_libs.activity.NotchUtils;
import midatix.github.com.base_libs.activity.PermissionBaseActivity;
import com.debug.log.Logger;
import mobi.alriro.textsticker.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AddTextEditAct extends PermissionBaseActivity {
    public static String EXTRA_CONTENT_KEY = "edit_content";
    public static String EXTRA_POSITION_KEY = "sticker_position";
    /**
     * Aliases that hold the same key strings as the two constants above.
     */
    public static String EXTRA_TEXT = EXTRA_CONTENT_KEY;
    public static String EXTRA_POSITION = EXTRA_POSITION_KEY;
    /**
     * Static image shown as the preview; this class reads it but never assigns it.
     */
    public static Bitmap pendingBitmap;
    public String content;
    private ImageView imageView;
    private EditText editText;
    private LinearLayout rootLayout;
    private ImageView closeButton;
    private ImageView okButton;
    private boolean mirrored;
    /**
     * Top padding applied on notched screens. It stays 0 otherwise, and it is added to the root
     * height when the keyboard shows.
     */
    public int statusBarHeight;
    public int height;
    public int width;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addtext_edit_layout);
        // Null when the extra is absent, in which case the field starts empty.
        content = getIntent().getStringExtra(EXTRA_CONTENT_KEY);
        height = getIntent().getIntExtra("height", 0);
        width = getIntent().getIntExtra("width", 0);
        Logger.log("width  = " + width);
        Logger.log("height  = " + height);
        if (NotchUtils.hasNotch(this)) {
            statusBarHeight = StatusBarHelper.getStatusBarHeight(this);
            StatusBarHelper.setStatusBarMode(this, false, true);
            findViewById(R.id.addtext_edit_root).setPadding(0, statusBarHeight, 0, 0);
        }
        mirrored = getIntent().getBooleanExtra("type", false);

        initViews();
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.addtext_edit_iv);
        // The preview is mirrored horizontally only when flipping is enabled app-wide and the
        // intent's "type" flag is true.
        if (AppUtils.flipEnabled && mirrored) {
            imageView.setScaleX(-1);
        }
        editText = (EditText) findViewById(R.id.addtext_edit);
        rootLayout = (LinearLayout) findViewById(R.id.addtext_edit_root);
        closeButton = (ImageView) findViewById(R.id.addtext_close);
        okButton = (ImageView) findViewById(R.id.addtext_ok);

        closeButton.setImageResource(R.drawable.close_white_new);

        okButton.setImageResource(R.drawable.img_enter);



        imageView.setImageBitmap(pendingBitmap);
        editText.setText(content);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // Keeps the keyboard open on entry so editing starts at once; this also starts the
        // show/hide cycle the watcher below reacts to.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEdit();
            }
        });



        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        SoftKeyboardWatcher.observe(this, this, new SoftKeyboardWatcher.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

                ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                // The watcher passes the visible window height, not the keyboard's, so the root is
                // sized to the area above the keyboard plus the status bar padding. Example:
                // visible 1100 px with 80 px padding gives 1180.
                params.height = keyboardHeight + statusBarHeight;
                rootLayout.setLayoutParams(params);
            }

            @Override
            public void onKeyboardHidden(int keyboardWas) {
                // Dismissing the keyboard commits the text the same way the OK button does, unless
                // the screen is already closing after OK.
                if (!isFinishing()) {
                    submitEdit();
                }
            }
        });
    }

    /**
     * A new sticker (-1) with empty text just closes. A new sticker with text starts
     * AddTextActivity carrying the text, size and mirror flag. An existing sticker gets a map with
     * type "add_text", the text and the position, posted on EventBus even when the text is empty.
     */
    private void submitEdit() {
        String newContent = editText.getText().toString();
        int sticker_position = getIntent().getIntExtra(EXTRA_POSITION_KEY, -1);
        if (sticker_position == -1 && TextUtils.isEmpty(newContent)) {

            finish();
        } else {
            if (sticker_position == -1) {
                if (!TextUtils.isEmpty(newContent)) {
                    Intent intent = new Intent(this, AddTextActivity.class);
                    intent.putExtra(EXTRA_CONTENT_KEY, newContent);

                    intent.putExtra("width", width );
                    intent.putExtra("height", height );
                    intent.putExtra("type", mirrored );
                    startActivity(intent);

                }
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("type", "add_text");
                map.put(EXTRA_CONTENT_KEY, newContent);
                map.put(EXTRA_POSITION_KEY, sticker_position);
                EventBus.getDefault().post(map);
            }

            overridePendingTransition(0, 0);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

}
