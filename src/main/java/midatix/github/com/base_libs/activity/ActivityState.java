/*
 * Static fields that carry information between screens in one process: one screen sets them and
 * another checks them when it comes back. Being static, they last only as long as the process and
 * are not saved.
 */
package midatix.github.com.base_libs.activity;

import midatix.github.com.base_libs.bean.NewBannerBean;

/**
 * Flags that one screen leaves for another to read when that one comes back to the front.
 */
public class ActivityState {
    /** A sort screen saved a new banner order (stickerChanged: of the backgrounds). */
    public static boolean sortChanged, stickerChanged, needRefresh;
    /**
     * Read when an editor comes back to the front (returned): it then opens the panel of a group,
     * stickerPending stickers, c backgrounds (at the page of banner i), d patterns, fontChanged
     * fonts.
     */
    public static boolean returned, stickerPending, c, d, fontChanged;
    /**
     * null until a screen sets it.
     */
    public static NewBannerBean i;
    /** The theme editor is in front. */
    public static boolean stopped;
    /** The start failed, was retried, was reported; cleared once the home screen opens. */
    public static boolean startFailed, startRetried, startReported;
}
