package com.google.firebase.storage;

/**
 * Stand-in for the Cloud Storage progress listener: told each step of a running transfer.
 */
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
