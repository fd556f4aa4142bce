package midatix.github.com.base_libs.Utils;

import android.content.Context;

/**
 * The application context, set once when the application starts.
 */
public class ContextHolder {
    public static Context context;
}
