package com.google.android.gms.tasks;

/**
 * Stand-in for a Play services task (the library is not served here): one that has already ended,
 * with its result or the exception it failed with.
 */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result; the failure is thrown when it is of the given type. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            // A failure of another type is wrapped in IllegalStateException, where Play services'
            // Task throws RuntimeExecutionException.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
