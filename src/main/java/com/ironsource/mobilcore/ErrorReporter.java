// Stand-in for MobileCore's error reports (their server is not rebuilt here): they go to the log.
package com.ironsource.mobilcore;

import android.util.Log;

/**
 * Builds an error report and sends it. Stand-in: MobileCore's report server is not rebuilt here,
 * so send() writes the report to the log.
 */
final class ErrorReporter {
    static final String TAG = "MobileCore";

    private final ReportType type;
    private Throwable exception;
    private String message;

    /**
     * Built only through create.
     */
    private ErrorReporter(ReportType type) {
        this.type = type;
    }

    static ErrorReporter create(ReportType type) {
        return new ErrorReporter(type);
    }

    /**
     * Setters return this, so a report can be built in one chain.
     */
    ErrorReporter setException(Throwable exception) {
        this.exception = exception;
        return this;
    }

    ErrorReporter setMessage(String message) {
        this.message = message;
        return this;
    }

    void send() {
        // The message wins over the exception's text; with neither set, "null" is logged.
        Log.e(TAG, type + ": " + (message != null ? message : String.valueOf(exception)), exception);
    }
}
