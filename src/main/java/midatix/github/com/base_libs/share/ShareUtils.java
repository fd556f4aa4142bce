package midatix.github.com.base_libs.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import midatix.github.com.base_libs.R;
import midatix.github.com.base_libs.config.FileNameUtils;
import midatix.github.com.base_libs.files.BitmapFiles;

public class ShareUtils {

    /**
     * A null Uri only shows a warning. Any other Uri is reduced to its path and served again
     * through FileProvider. That path must lie under the provider whose authority is the package
     * name.
     */
    public static void shareUriByEmail(Activity activity, Uri imageUri) {
        if (imageUri == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), 1).show();
            return;
        }

        final Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        String to[] = {"",""};
        String cc[] = new String[0];
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
        intent.putExtra(android.content.Intent.EXTRA_CC, cc);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, "body");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");

        ArrayList<Uri> uris = new ArrayList<>();
        String path = imageUri.getPath();
        File file = new File(path);
        Uri fileUri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);

        uris.add(fileUri);

        intent.addFlags(1);
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        intent.setType("image/*");
        intent.setType("message/rfc822");
        Intent.createChooser(intent, "Choose Email Client");
        activity.startActivity(intent);
    }

    /**
     * Any exception is printed and swallowed, so the caller never learns whether sharing started.
     */
    public static void shareBitmap(Activity context, Bitmap bitmap) {
        Uri uri = null;

        try {
            // A null or recycled bitmap shows the warning instead of saving.
            if (bitmap != null && !bitmap.isRecycled()) {
                String fileName = FileNameUtils.createFileName(context.getPackageName()) + ".jpg";
                String path = BitmapFiles.saveJpeg(fileName, bitmap);

                // A failed save ends here silently, with no toast.
                if (path == null) {
                    return;
                } else {
                    // A file Uri works here because shareUriByEmail turns it into a content Uri
                    // before sending.
                    uri = Uri.fromFile(new File(path));
                }

                if (uri == null) {
                    return;
                }

                shareUriByEmail(context, uri);

            } else {
                Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), 1).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
