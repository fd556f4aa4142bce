/*
 * Hands images to other apps through Android send intents. Bitmaps are first written as JPEG by
 * BitmapFiles.saveJpeg, then exposed as content Uris from the FileProvider whose authority is the
 * app's package name, with read permission granted to the receiver. shareBitmap routes a bitmap
 * into an email send, shareUri offers an existing Uri to a chooser, and shareBitmapToApp targets a
 * single package.
 */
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
import midatix.github.com.base_libs.market.MarketIntent;

public class ShareUtils {

    /**
     * Turns the path of imageUri into a FileProvider content Uri, so imageUri must carry a real
     * file path, like the file Uri built by shareBitmap.
     */
    public static void shareUriByEmail(Activity activity, Uri imageUri) {
        if (imageUri == null) {
            // A duration of 1 equals Toast.LENGTH_LONG.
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

        // Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the email app read the content
        // Uri.
        intent.addFlags(1);
        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        intent.setType("image/*");
        intent.setType("message/rfc822");
        Intent.createChooser(intent, "Choose Email Client");
        activity.startActivity(intent);
    }

    public static void shareBitmap(Activity context, Bitmap bitmap) {
        Uri uri = null;

        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                // The file name comes from FileNameUtils applied to the package name, with .jpg
                // added.
                String fileName = FileNameUtils.createFileName(context.getPackageName()) + ".jpg";
                String path = BitmapFiles.saveJpeg(fileName, bitmap);

                if (path == null) {
                    return;
                } else {
                    // The file Uri only carries the path into shareUriByEmail, which converts it
                    // to a content Uri.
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
            // Failures are only printed; the user sees no message.
            e.printStackTrace();
        }
    }

    /** Offers the picture at uri (a content Uri) to every app that takes an image. */
    public static void shareUri(Activity activity, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Sends the bitmap with a text to one app: the picture is written as fileTag.jpg in the
     * temporary folder and passed as a content Uri. An app that is not installed gets a warning.
     */
    public static void shareBitmapToApp(Activity activity, String targetPackage, String fileTag, String text, Bitmap bitmap) {
        // The install check comes first, so no file is written for a missing app.
        if (!MarketIntent.isPackageInstalled(activity, targetPackage)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_installed), Toast.LENGTH_LONG).show();
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        String path = BitmapFiles.saveJpeg(fileTag + ".jpg", bitmap);
        // A null path ends the share without any message.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Setting the package sends the intent straight to that app, with no chooser.
        intent.setPackage(targetPackage);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
