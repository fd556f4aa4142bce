package com.google.firebase.storage;

/**
 * Stand-in for the Cloud Storage pause listener: told when a transfer was paused.
 */
public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
