/*
 * Shares two static lists across the whole process, so every screen reads and replaces the same
 * swap state.
 */
package midatix.github.com.base_libs.activity;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The last swap of two collage photos: their source Uris and their slot orders.
 */
public class SwapAct_1 {
    public static List<Uri> oriUis = new ArrayList<>();
    public static List<Integer> indexs = new ArrayList<>();
}
