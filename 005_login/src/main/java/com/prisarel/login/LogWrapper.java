/*
 * Routes the plugin's log calls to a java.util.logging Logger supplied at construction, choosing a
 * fixed Level for each method.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor that takes the Logger.
 */
@RequiredArgsConstructor
public class LogWrapper implements LogSink {
    private final Logger logger;

    @Override
    public void logSevere(String message, Throwable throwable) {
        this.logger.log(Level.SEVERE, message, throwable);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        // Errors are logged at WARNING, not SEVERE.
        this.logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public <T> T getLogger() {
        // The cast is unchecked; the caller's T must be Logger or a supertype, or a
        // ClassCastException occurs at the call site.
        return (T)this.logger;
    }

    @Override
    public void logInfo(String message) {
        this.logger.info(message);
    }

    @Override
    public void logDebug(String message) {
        this.logger.warning(message);
    }

    @Override
    public void logWarning(String message) {
        this.logger.severe(message);
    }
}
