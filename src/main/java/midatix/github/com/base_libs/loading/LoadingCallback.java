/*
 * Callback pair marking the start and end of a loading operation.
 */
package midatix.github.com.base_libs.loading;

/**
 * 加载进度回调
 */

public interface LoadingCallback {
    void startLoading();

    void endLoading();
}
