package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services task listener (the library is not served here): told the result
 * of a task that succeeded.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
