/*
 * Adapts LogSink calls onto an SLF4J Logger held for the instance's lifetime, passing each
 * message, and the throwable where one is given, to the wrapped logger.
 */
package com.prisarel.login;

import org.slf4j.Logger;

public class SlfLogger implements LogSink {

    private final Logger logger;

    public SlfLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public void logWarn(String message) {
        logger.error(message);
    }

    @Override
    public void logInfo(String message) {
        logger.warn(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    @Override
    public void logDebug(String message) {
        logger.info(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T resolve() {
        // The cast is unchecked, so asking for any type other than Logger fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) logger;
    }
}
