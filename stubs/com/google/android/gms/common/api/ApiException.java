package com.google.android.gms.common.api;

/**
 * Stand-in for the Play services call failure (the library is not served here), with its status
 * code.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
