/*
 * Forwards LogSink calls to a java.util.logging Logger, mapping warnings to WARNING and errors to
 * SEVERE, and passes the throwable along where one is given.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

public class JavaLoggerBridge implements LogSink {
    private final Logger logger;

    public JavaLoggerBridge(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.warning(message);
    }

    @Override
    public void warnWithException(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public void error(String message) {
        logger.severe(message);
    }

    @Override
    public void errorWithException(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T provide() {
        return (T) logger;
    }
}
