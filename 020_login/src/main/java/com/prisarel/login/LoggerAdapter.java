/*
 * Forwards plugin log calls to a java.util.logging Logger, one level per method, and getLogger
 * returns that Logger cast to whatever type the caller asks for.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoggerAdapter implements PluginLogger {

    private final Logger logger;

    @Override
    public void logDebug(String message) {
        logger.warning(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getLogger() {
        // Unchecked cast: a caller that asks for a type other than Logger gets a
        // ClassCastException where the result is used.
        return (T) logger;
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    @Override
    public void logFailure(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public void logWarning(String message) {
        logger.severe(message);
    }
}
