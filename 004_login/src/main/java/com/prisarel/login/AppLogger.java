/*
 * Logging contract at info, warn and error levels; warn and error also accept a cause.
 */
package com.prisarel.login;

public interface AppLogger extends LogBackend {

    void warnWithCause(String message, Throwable cause);

    void warn(String message);

    void error(String message);

    void errorWithCause(String message, Throwable cause);

    void info(String message);
}
