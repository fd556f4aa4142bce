/*
 * Callbacks through which an ad view reports that its ad loaded, hid or was clicked.
 */
package com.example.module_adview_google.listener;

public interface AdListener {
    void onAdLoaded();

    void onAdHidden();

    void onAdClicked();
}
