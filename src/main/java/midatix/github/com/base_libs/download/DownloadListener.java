/*
 * Five callbacks with no default bodies, so an implementer must supply all five even when it
 * handles only the end of a download.
 */
package midatix.github.com.base_libs.download;

/**
 * Told how a download of ResourceDownloader goes. Sticker, background, pattern, theme and online
 * sticker downloads end a failed transfer in onDownloadError; brush, frame and font downloads,
 * and a closed download dialog, in onDownloadFailure.
 */
public interface DownloadListener {
    void onDownloaded();

    void onDownloadProgress(int current, int total);

    void onDownloadFailure();

    void onDownloadError();

    void onPaused();
}
