/*
 * Sends debug text to the Android log at debug level under one fixed tag, and drops it while
 * logging is switched off. Every message method ends in logWithTag, which checks the shared
 * enabled flag. log(), trace and logTrace go through logCaller to print one stack frame. mark and
 * clear share one timestamp for simple timing.
 */
package com.debug.log;

import android.util.Log;

/**
 * The app's one debug log: writes to the Android log under one tag while enabled.
 */
public final class Logger {
    private static final String TAG = "FotoCollage";
    private static boolean enabled = true;
    private static long markTime;

    private Logger() {
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /** Logs the method that called it. */
    public static void log() {
        logCaller();
    }

    public static void log(Object message) {
        logWithTag(TAG, String.valueOf(message));
    }

    public static void debug(Object message) {
        log(message);
    }

    public static void logObject(Object object) {
        log(object == null ? "null" : object.getClass().getName() + ": " + object);
    }

    public static void logWithTag(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /** Logs the method that called the one calling this. */
    public static void trace() {
        logCaller();
    }

    public static void logTrace() {
        logCaller();
    }

    private static void logCaller() {
        // Index 0 of this stack is logCaller and index 1 is the public method that called it, so
        // index 2 is the code that called log(), trace or logTrace.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            log("at " + stack[2]);
        }
    }

    /** Logs the time since the previous mark (or since the last clear). */
    public static void mark() {
        long now = System.currentTimeMillis();
        // A zero mark means there has been none since start or clear, so that first call only sets
        // the starting point.
        if (markTime != 0) {
            log("mark +" + (now - markTime) + " ms");
        }
        markTime = now;
    }

    public static void clear() {
        markTime = 0;
    }
}
