package com.prisarel.login;

/**
 * The answer to one web request of 013's diagnostics command (StringDecryptor7): a URL fetched, a
 * file downloaded, a report uploaded (HttpClient), or a request to the licence service (the
 * Validator stand-in, which sends none). No part of the first commit declares it; written from
 * that caller, which reads the status code, the body (for an upload, the link), the size of a
 * download, the error, and whether it succeeded.
 */
public final class ResponseEntry {
    private final int statusCode;
    private final String body;
    private final long size;
    private final Throwable error;

    public ResponseEntry(int statusCode, String body, long size, Throwable error) {
        this.statusCode = statusCode;
        this.body = body;
        this.size = size;
        this.error = error;
    }

    /** The HTTP status; 0 when no answer came. */
    public int getStatusCode() {
        return statusCode;
    }

    /** The answer's text; null when none was read. */
    public String getBody() {
        return body;
    }

    /** The bytes written by a download. */
    public long getSize() {
        return size;
    }

    public Throwable getError() {
        return error;
    }

    /** An answer in the 2xx range, read without error. */
    public boolean isSuccessful() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }
}
