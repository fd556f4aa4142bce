/*
 * Callbacks from the pattern UI: close, show adjust, random background, color and layout picks,
 * and the start and save endings.
 */
package mobi.alriro.pattern;

import android.graphics.Bitmap;

public interface PatternListener {
    void close();
    void showadjust();
    void setRandomBackground(Bitmap bitmap,int imageID);
    void setRandomColor(int color);
    void setRandomLayout(int layout);
    void startFinally();
    void saveFinally();

}
