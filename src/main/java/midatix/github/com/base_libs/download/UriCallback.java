/*
 * One abstract method, so a lambda or anonymous class can implement it.
 */
package midatix.github.com.base_libs.download;

/**
 * Receives the URL that ResourceDownloader resolved for a file on the server.
 */
public interface UriCallback {
    void onGetUri(String uri);
}
