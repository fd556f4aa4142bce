/*
 * Receives a finished save's file path and content Uri, or its exception.
 */
package midatix.github.com.base_libs.image.save;

import android.net.Uri;

public interface SaveCallback {
    void onSaveDone(String uri, Uri res);
    void onSavingException(Exception e);
}
