package com.ironsource.mobilcore;

/**
 * Kinds of report that ErrorReporter sends.
 */
enum ReportType {
    /**
     * The enum's only constant, so every value of this type is this one.
     */
    REPORT_TYPE_ERROR
}
