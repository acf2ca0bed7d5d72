package com.prisarel.login;

import javax.annotation.CheckReturnValue;

/**
 * Logging sink that must be closed; flush defaults to doing nothing, and callers are expected to
 * use the result of logMessage.
 */
public interface MessageLogger {

    void close();

    default void flush() {}

    @CheckReturnValue
    QueryExecutor logMessage(String logger, Object... args);

    DatabaseAccess2 logFormatted(String logger, Object... args);
}
