/*
 * Immutable holder for an error's message, numeric code and optional cause, read through plain
 * getters.
 */
package com.prisarel.login;

public class ErrorDetails {

    final String message;
    final int code;
    final Throwable cause;
    public Throwable getCause() {
        return cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }



    public ErrorDetails(String message, int code, Throwable cause) {
        this.message = message;
        this.code = code;
        this.cause = cause;
    }

    /**
     * Leaves the cause null, so getCause returns null for errors built this way.
     */
    public ErrorDetails(String message, int code) {
        this(message, code, null);
    }
}
