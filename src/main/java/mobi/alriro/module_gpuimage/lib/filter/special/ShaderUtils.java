/*
 * Loads a raw resource as one UTF-8 string, for use as shader source.
 */
package mobi.alriro.module_gpuimage.lib.filter.special;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads a shader's source from res/raw.
 */
public class ShaderUtils {

    public static String readRawShader(Context context, int rawId) {
        // The \A delimiter matches only at the start of input, so the first token is the whole
        // stream. An empty resource has no token and gives an empty string.
        try (InputStream in = context.getResources().openRawResource(rawId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (java.io.IOException e) {
            // Only closing the stream can throw a checked IOException here; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
