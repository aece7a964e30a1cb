/*
 * An immutable pair of the server's result code and message, subclassed for JSON parsing.
 */
package com.tapsdk.tapad;

/** The server's answer to a user action report: code 0 when it took the actions. */
public class ReportResult {
    public final int code;
    public final String message;

    public ReportResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
