/*
 * Forwards each AppLogger call to one method of a wrapped Log4j Logger; logDebug and logWarning
 * log at error level, while logFine and logError log at warn.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class LoggerAdapter implements AppLogger {
    private final Logger logger;

    @Override
    public void logWarning(String message, Throwable throwable) {
        this.logger.error(message, throwable);
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast, so a caller asking for the wrong type gets a ClassCastException at its
        // own assignment.
        return (T)this.logger;
    }

    @Override
    public void logDebug(String message) {
        this.logger.error(message);
    }

    @Override
    public void logInfo(String message) {
        this.logger.info(message);
    }

    @Override
    public void logFine(String message) {
        this.logger.warn(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        this.logger.warn(message, throwable);
    }
}
