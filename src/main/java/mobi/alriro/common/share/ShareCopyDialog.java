/*
 * Dialog that lets the user edit a hashtag text, copy it to the clipboard and then asks the
 * hosting ShareActivity to share to Instagram. The text is kept in FirstRunStore under
 * "tags_xml"/"copy_message_2": onCreate loads it, or stores the default on first open, and each
 * copy saves the edited text. If the dialog was not built with a ShareActivity context, nothing is
 * loaded or saved and the button only dismisses.
 */
package mobi.alriro.common.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import midatix.github.com.base_libs.prefs.FirstRunStore;

import mobi.alriro.common.R;

public class ShareCopyDialog extends Dialog {
    /**
     * Default text, shown only until a stored value exists; after that the stored value replaces
     * it in onCreate.
     */
    private String hashTags = "#fotocollager #happy #sun #smile #like4like #family #amazing #photooftheday #piccollage #layout";

    private View copyButton;
    private EditText copyEditText;


    private ShareActivity shareActivity;

    public ShareCopyDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Only a ShareActivity host turns on storage, copying and sharing; any other context
        // leaves the field null.
        if (context instanceof ShareActivity) {
            shareActivity = (ShareActivity) context;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_share_copy);
        copyButton = findViewById(R.id.copy_button);
        copyEditText = (EditText) findViewById(R.id.copy_edit_text);

        if (shareActivity != null) {
            String value = FirstRunStore.getValue(shareActivity, "tags_xml", "copy_message_2");
            if (value != null) {
                hashTags = value;
            }else {
                //第一次打开为开始的查看内容
                FirstRunStore.putValue(shareActivity, "tags_xml", "copy_message_2",hashTags);
            }
        }

        copyEditText.setText(hashTags);
        // Places the cursor after the last character so the user can append tags at once.
        copyEditText.setSelection(hashTags.length());
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (shareActivity != null) {
                        // The edited text is saved before copying, so the next open shows the
                        // user's version rather than the default.
                        FirstRunStore.putValue(shareActivity, "tags_xml", "copy_message_2", copyEditText.getText().toString());
                        int sdk = Build.VERSION.SDK_INT;
                        // Above API 11 the content ClipboardManager is used; older levels fall
                        // back to the text ClipboardManager.
                        if (sdk > 11) {
                            ClipboardManager myClipboard = (ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData myClip = ClipData.newPlainText("share_ins", copyEditText.getText().toString());
                            myClipboard.setPrimaryClip(myClip);
                        } else {
                            android.text.ClipboardManager cmb = (android.text.ClipboardManager) shareActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(copyEditText.getText().toString());
                        }
                        shareActivity.shareToInstagram();
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

}
