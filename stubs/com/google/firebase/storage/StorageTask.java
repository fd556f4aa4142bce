package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Cloud Storage task. It ends once, in success or failure, and tells that end on
 * the main thread to every listener, also to one added after the end. Progress and pauses go to
 * the listeners added by then.
 */
public class StorageTask<ResultT> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private final List<OnPausedListener<? super ResultT>> pausedListeners = new ArrayList<>();
    private boolean ended;
    private ResultT result;
    private Exception error;
    volatile boolean pauseRequested;
    volatile boolean cancelRequested;

    public synchronized StorageTask<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        successListeners.add(listener);
        if (ended && error == null) {
            mainHandler.post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public synchronized StorageTask<ResultT> addOnFailureListener(final OnFailureListener listener) {
        failureListeners.add(listener);
        if (ended && error != null) {
            mainHandler.post(() -> listener.onFailure(error));
        }
        return this;
    }

    public synchronized StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    public synchronized StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> listener) {
        pausedListeners.add(listener);
        return this;
    }

    /**
     * Only raises a flag that FileDownloadTask's copy loop reads, and no resume exists, unlike
     * Cloud Storage, which can resume a paused task.
     */
    public boolean pause() {
        pauseRequested = true;
        return !ended;
    }

    public boolean cancel() {
        cancelRequested = true;
        return !ended;
    }

    synchronized void succeed(final ResultT value) {
        if (ended) return;
        ended = true;
        result = value;
        for (final OnSuccessListener<? super ResultT> listener : successListeners) {
            mainHandler.post(() -> listener.onSuccess(value));
        }
    }

    synchronized void fail(final Exception e) {
        if (ended) return;
        ended = true;
        error = e;
        for (final OnFailureListener listener : failureListeners) {
            mainHandler.post(() -> listener.onFailure(e));
        }
    }

    synchronized void progress(final ResultT snapshot) {
        for (final OnProgressListener<? super ResultT> listener : progressListeners) {
            mainHandler.post(() -> listener.onProgress(snapshot));
        }
    }

    synchronized void paused(final ResultT snapshot) {
        for (final OnPausedListener<? super ResultT> listener : pausedListeners) {
            mainHandler.post(() -> listener.onPaused(snapshot));
        }
    }
}
