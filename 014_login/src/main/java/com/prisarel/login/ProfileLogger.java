/*
 * Adds error, warning, verbose, trace and debug logging methods to BaseSession.
 */
package com.prisarel.login;

public interface ProfileLogger extends BaseSession {

    void error(String message, Throwable throwable);

    void verbose(String message);

    void trace(String message);

    void warn(String message);

    void debug(String message, Throwable throwable);
}
