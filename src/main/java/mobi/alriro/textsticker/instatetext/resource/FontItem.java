/*
 * Describes one font choice, with a display name, a font path and a preview path, and turns them
 * into a Typeface. loadTypeface picks the source from the item name. Two names map to the default
 * typeface, "add" and "down" load from an absolute file path, and all other names load from the
 * app's assets with a fallback to the app's files directory. A failure to load yields null rather
 * than an exception.
 */
package mobi.alriro.textsticker.instatetext.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import midatix.github.com.base_libs.resource.BaseImageRes;

import java.io.File;

public class FontItem extends BaseImageRes {
    private String path;
    private String previewPath;
    private Bitmap bitmap;
    private ResType type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImageType(ResType type) {
        this.type = type;
    }

    @Override
    public Bitmap getBitmap() {
        // Without a stored bitmap, every call makes a new blank 100 by 100 RGB_565 bitmap.
        if (bitmap == null) {

            return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);

        }
        return bitmap;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public Typeface loadTypeface(Context context) {

        // Only items marked ASSERT can load a typeface; any other type, or no type, returns null.
        if (type == null) return null;

        if (type == ResType.ASSERT) {

            try {
                // If getName returned null, these equals calls would throw, and the outer catch
                // turns that into a null result.
                if (getName().equals("Default")) return Typeface.DEFAULT;
                if (getName().equals("Addfont")) return Typeface.DEFAULT;
                // FontManager gives downloaded fonts the name "down" and an absolute path, so they
                // are read from the file system.
                if (getName().equals("add") || getName().equals("down")) {

                    Typeface typeface = null;
                    try {
                        typeface = Typeface.createFromFile(new File(path));

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                    return typeface;


                } else {

                    Typeface typeface = null;
                    try {
                        typeface = Typeface.createFromAsset(context.getAssets(), path);

                    } catch (Exception e) {

                        // Not a bundled asset: look for the font in the app's files directory
                        File fontFile=new File(context.getApplicationContext().getFilesDir()+"/"+ path);
                        // If the file does not exist either, typeface stays null.
                        if(fontFile.exists()) typeface=Typeface.createFromFile(fontFile);


                    }

                    return typeface;
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

}
