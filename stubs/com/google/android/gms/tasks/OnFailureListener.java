package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services task listener (the library is not served here): told why a task
 * failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
