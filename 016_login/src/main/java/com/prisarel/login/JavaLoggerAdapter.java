/*
 * Implements LogSink by passing each message, and any throwable, to a wrapped java.util.logging
 * Logger at a fixed level for each method.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaLoggerAdapter implements LogSink {

    private final Logger logger;

    public JavaLoggerAdapter(Logger logger) {
        // Nothing checks for null; a null logger makes every logging call throw
        // NullPointerException.
        this.logger = logger;
    }

    @Override
    public void debug(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    @Override
    public void trace(String message) {
        logger.severe(message);
    }

    @Override
    public void warn(String message) {
        logger.warning(message);
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public <T> T supply() {
        // Unchecked cast: asking for any type other than Logger fails with ClassCastException at
        // the caller's assignment.
        return (T) logger;
    }

}
