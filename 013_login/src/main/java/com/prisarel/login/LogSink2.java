package com.prisarel.login;

/**
 * Log sink.
 */
public interface LogSink2 extends AuthRequest {

    /**
     * Writes a message.
     *
     * @param message message
     */
    void write(String message);
}
