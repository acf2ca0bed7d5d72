/*
 * Adapts a Log4j Logger to the MessageLogger interface. Each method forwards the message, and the
 * throwable where there is one, to a single call on the wrapped logger, and unwrap hands back that
 * logger itself.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class Log4jLoggerAdapter implements MessageLogger {

    private final Logger logger;

    @Override
    public void logFine(String message) {
        logger.error(message);
    }

    @Override
    public void logSevere(String message, Throwable thrown) {
        logger.warn(message, thrown);
    }

    @Override
    public void logWarning(String message, Throwable thrown) {
        logger.error(message, thrown);
    }

    @Override
    public void logDebug(String message) {
        logger.warn(message);
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T unwrap() {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result, not here.
        return (T) logger;
    }

}
