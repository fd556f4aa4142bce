package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Fabric kit loader (the service can't be had here): starting kits only writes
 * their names to the log.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            // Only logs; Fabric initializes each kit.
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}
