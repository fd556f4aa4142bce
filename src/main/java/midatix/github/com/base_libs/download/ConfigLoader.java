/*
 * checkUpdates reads both versions from the shared remote config and hands each to update, which
 * compares it with the kept version and starts at most one download per type.
 */
package midatix.github.com.base_libs.download;

import android.content.Context;

import midatix.github.com.base_libs.Utils.PrefUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;

/**
 * Keeps the shop and frame lists up to date. The zipped config of a type (/config/shop.zip with
 * shop_item.json, shop_language.json and shop_pattern.json; /config/frame.zip with
 * frame_item.json) is downloaded when the remote config gives it a version newer than the one
 * kept in the preferences "remote_config". ResourceDownloader.downloadFile unzips it into
 * files/json, where FotoCollageApplication.loadJsonList reads it, and keeps the new version.
 */
public class ConfigLoader {
    public enum ConfigType {SHOP, FRAME}

    public static void checkUpdates(Context context) {
        if (ResourceDownloader.remoteConfig == null) {
            // The shared instance is created here when ResourceDownloader hasn't set one yet.
            ResourceDownloader.remoteConfig = FirebaseRemoteConfig.getInstance();
        }
        update(context, ConfigType.SHOP, (int) ResourceDownloader.remoteConfig.getLong(RemoteConfigKeys.SHOP_VERSION_KEY));
        update(context, ConfigType.FRAME, (int) ResourceDownloader.remoteConfig.getLong(RemoteConfigKeys.FRAME_VERSION_KEY));
    }

    public static void update(Context context, ConfigType type, int version) {
        // Each type has its own version key, used both for the remote config and for the kept
        // version.
        String key = type == ConfigType.SHOP ? RemoteConfigKeys.SHOP_VERSION_KEY : RemoteConfigKeys.FRAME_VERSION_KEY;
        // Example: a remote version of 3 with 2 kept downloads, while 3 kept skips. Nothing kept
        // counts as 0, so a version of 0 or less never downloads.
        if (version <= (int) PrefUtils.getPref(context, "remote_config", key, 0)) return;
        String name = type == ConfigType.SHOP ? "shop.zip" : "frame.zip";
        ResourceDownloader.init(context).downloadFile("config/" + name, new File(context.getFilesDir(), name), version, type);
    }
}
