/*
 * Watches a window's visible display height after every global layout and reports jumps above 200
 * px. A shrink counts as the soft keyboard showing, a growth as it hiding. The first layout only
 * records the baseline; smaller changes are ignored and do not move it.
 */
package mobi.alriro.textsticker.newText;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Detects the soft keyboard showing or hiding from changes of the window's visible height.
 */
public class SoftKeyboardWatcher {

    private View decorView;
    private KeyboardCallback callback;
    /**
     * Last accepted visible height; 0 until the first layout.
     */
    int visibleHeight;

    public SoftKeyboardWatcher(Activity activity,Context context) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == height) {
                    return;
                }
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > 200) {
                    if (callback != null) {
                        callback.onKeyboardShown(height);
                    }
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    if (callback != null) {
                        // Passes the growth, e.g. 820 when the height goes back from 1100 to 1920.
                        callback.onKeyboardHidden(height - visibleHeight);
                    }
                    visibleHeight = height;
                }

            }
        });
    }

    private void setCallback(KeyboardCallback callback) {
        this.callback = callback;
    }

    public static void observe(Activity activity, Context context, KeyboardCallback callback) {
        // The listener registered on the decor view keeps the watcher alive, so callers hold no
        // reference; the listener is never removed.
        new SoftKeyboardWatcher(activity,context).setCallback(callback);
    }

    public interface KeyboardCallback {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardWas);
    }

}
