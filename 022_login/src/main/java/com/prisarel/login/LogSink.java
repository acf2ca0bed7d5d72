/*
 * Logging contract: error and warn take a message and a throwable; info, debug and trace take a
 * message only.
 */
package com.prisarel.login;

public interface LogSink extends ValueProvider {

    void error(String message, Throwable throwable);

    void warn(String message, Throwable throwable);

    void info(String message);

    void debug(String message);

    void trace(String message);
}
