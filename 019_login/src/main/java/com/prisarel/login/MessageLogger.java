/*
 * Logging contract that also inherits NamedSource; the error and warning levels take a Throwable
 * alongside the message.
 */
package com.prisarel.login;

public interface MessageLogger extends NamedSource {

    void error(String message, Throwable e);

    void info(String message);

    void debug(String message);

    void warning(String message, Throwable e);

    void log(String message);
}
