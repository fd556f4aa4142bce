/*
 * String constants only. The two version keys serve both as remote config keys in
 * ConfigLoader.checkUpdates and as the preference keys that update reads.
 */
package midatix.github.com.base_libs.download;

/**
 * Keys of the values kept in the preferences file "remote_config".
 */
public class RemoteConfigKeys {
    public static final String SHOP_VERSION_KEY = "shop_version";
    public static final String FRAME_VERSION_KEY = "frame_version";
    public static final String saveSuccessKey = "save_success";
    public static final String saveTimeKey = "save_time";
    public static final String holidayTitleKey = "holiday_title";
    public static final String holidayEndTimeKey = "holiday_end_time";
    public static final String holidayBackgroundKey = "holiday_background";
}
