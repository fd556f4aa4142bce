/*
 * Holds static, non-final package names. sharePackage copies instagramPackage's value when the
 * class loads, so reassigning instagramPackage later leaves sharePackage unchanged.
 */
package midatix.github.com.base_libs.config;

/**
 * Package names of the store and of the apps that pictures are shared to.
 */
public class AppConfig {
    public static String marketPackageName = "com.android.vending";
    public static String facebookPackage = "com.facebook.katana";
    /** The Messenger app. */
    public static String secondAppPackage = "com.facebook.orca";
    public static String instagramPackage = "com.instagram.android";
    public static String twitterPackage = "com.twitter.android";
    public static String whatsappPackage = "com.whatsapp";
    /** Where a saved picture is sent when the share screen shares to one app (Instagram). */
    public static String sharePackage = instagramPackage;
}
