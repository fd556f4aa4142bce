/*
 * Keeps one random layout pick per photo count in a static map that every caller shares, so
 * repeated layoutFor calls for the same count agree until reset clears the map.
 */
package mobi.alriro.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The scattered layout picked for each photo count in the freestyle editor. A count keeps its
 * layout while the session lasts, so the photos fall the same way when the canvas is rebuilt;
 * reset() starts a new session with fresh picks.
 */
public class CollageUtils {
    private static final Map<Integer, Integer> layouts = new HashMap<>();
    private static final Random random = new Random();

    /** The layout (0 to count - 1) for index + 1 photos. */
    public static int layoutFor(int index, int count) {
        Integer layout = layouts.get(index);
        // A remembered pick that no longer fits is redrawn; for example, 3 stored with count now 3
        // picks anew from 0 to 2. Count 0 or less gives 0, because nextInt needs a positive bound.
        if (layout == null || layout >= count) {
            layout = count > 0 ? random.nextInt(count) : 0;
            layouts.put(index, layout);
        }
        return layout;
    }

    public static void reset() {
        layouts.clear();
    }
}
