/*
 * Stores bitmaps as files in a hidden temporary folder on external storage and reads them back. A
 * raw pixel save writes two files: the pixel bytes under the given name and a width:height text
 * file beside it. loadRawPixels needs both files to rebuild the bitmap. Other methods write JPEG
 * or PNG copies, shrinking large images toward 500 pixels. Each writer locks on the bitmap while
 * it reads it, and most failures are logged or give null rather than being thrown.
 */
package midatix.github.com.base_libs.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

/**
 * 操作位图字节流文件的操作
 */

public class BitmapFiles {
    private final static String SUFFIX_SIZE = ".bmpsize";

    public static String getTmpDir() {
        // mkdir creates only the last folder level, so the external storage root must already
        // exist.
        File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/.tmpb/");
        if(!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    public static String saveJpeg(String name, Bitmap bm) {
        try {
            synchronized(bm) {
                // Returns the full path of the written file, or null if opening or compressing
                // fails.
                String path = getTmpDir() + "/" + name;
                FileOutputStream out = new FileOutputStream(path);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String saveRawPixels(String name, Bitmap bm) {
        try {
            synchronized(bm) {
                // Four bytes per pixel matches the ARGB_8888 config that loadRawPixels recreates.
                // A 640x480 bitmap gives 1,228,800 bytes and a size file holding "640:480".
                ByteBuffer buf = ByteBuffer.allocate(bm.getWidth() * bm.getHeight() * 4);
                bm.copyPixelsToBuffer(buf);
                String path = getTmpDir() + "/" + name;
                FileOutputStream out = new FileOutputStream(path);
                out.write(buf.array());
                out.close();
                path = getTmpDir() + "/" + name + SUFFIX_SIZE;
                String size = bm.getWidth() + ":" + bm.getHeight();
                out = new FileOutputStream(path);
                out.write(size.getBytes());
                out.close();
                // Failures return null without logging.
                return getTmpDir() + "/" + name;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves in the raw pixel format, so the result must be read back with loadRawPixels under the
     * same name.
     */
    public static String saveBitmap(String name, Bitmap bm) {
        return saveRawPixels(name, bm);
    }

    public static Bitmap loadRawPixels(String name) {
        String path = getTmpDir() + "/" + name;
        String sizePath = getTmpDir() + "/" + name + SUFFIX_SIZE;
        Bitmap bm = null;
        FileReader fileReader = null;
        BufferedReader reader = null;
        FileInputStream is = null;
        try {
            fileReader = new FileReader(sizePath);
            reader = new BufferedReader(fileReader);
            // Only the first line of the size file is read; a missing or empty file ends in the
            // catch and returns null.
            String line = reader.readLine();
            String[] size = line.split(":");
            // Text that does not split into exactly two parts on the colon leaves the bitmap null.
            if(size.length == 2) {
                int width = Integer.parseInt(size[0]);
                int height = Integer.parseInt(size[1]);
                byte[] data = new byte[width * height * 4];
                is = new FileInputStream(path);
                is.read(data);
                ByteBuffer buf = ByteBuffer.wrap(data);
                bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bm.copyPixelsFromBuffer(buf);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the streams are left open, and whatever bitmap was built so far, usually
            // null, is returned.
            return bm;
        }
        try {
            fileReader.close();
            if(is!=null)
                is.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static void saveScaledPair(String path1, String path2, Bitmap bm) {
        try {
            synchronized(bm) {
                // The full-size bitmap goes to path2 and the scaled copy to path1.
                FileOutputStream out1 = new FileOutputStream(path2);
                FileOutputStream out2 = new FileOutputStream(path1);
                float scaleW = 1f;
                float scaleH = 1f;
                // Each factor shrinks one side to 500, and the product of both factors scales both
                // sides. 1000x400 gives 0.5 and 1, so the copy is 500x200. 1000x1000 gives 0.25,
                // so the copy is 250x250.
                if(bm.getWidth() > 500) {
                    scaleW = 500f/bm.getWidth();
                }
                if(bm.getHeight() > 500) {
                    scaleH = 500f/bm.getHeight();
                }
                Bitmap resized = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*scaleW*scaleH), (int)(bm.getHeight()*scaleW*scaleH), true);

                // PNG is lossless, so the encoder ignores the quality value 10.
                bm.compress(Bitmap.CompressFormat.PNG, 10, out1);

                resized.compress(Bitmap.CompressFormat.PNG, 10, out2);
                out1.flush();
                out1.close();
                out2.flush();
                out2.close();
                // createScaledBitmap may return the source itself when the size is unchanged, so
                // only a distinct copy is recycled and the caller's bitmap stays usable.
                if(resized != bm)
                    resized.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shrinkDiySticker(String path1) {
        Bitmap bm = BitmapFactory.decodeFile(path1);
        // split takes a regular expression, so the dot matches any character.
        // "/d/a.diysticker.png" becomes "/d/a.diysticker_small.png". The path needs text after the
        // marker, or sp[1] throws before the try.
        String[] sp = path1.split(".diysticker");
        String path2 = sp[0] + ".diysticker_small" + sp[1];
        try {
            synchronized(bm) {
                FileOutputStream out1 = new FileOutputStream(path2);
                float scaleW = 1f;
                float scaleH = 1f;
                if(bm.getWidth() > 500) {
                    scaleW = 500f/bm.getWidth();
                }
                if(bm.getHeight() > 500) {
                    scaleH = 500f/bm.getHeight();
                }
                Bitmap resized = Bitmap.createScaledBitmap(bm, (int)(bm.getWidth()*scaleW*scaleH), (int)(bm.getHeight()*scaleW*scaleH), true);

                resized.compress(Bitmap.CompressFormat.PNG, 10, out1);
                out1.flush();
                out1.close();
                // Both bitmaps are recycled because this method decoded the source itself.
                bm.recycle();
                resized.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
