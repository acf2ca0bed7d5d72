/*
 * Adapts a java.util.logging Logger to LogSink: each method forwards its message, and the
 * throwable where one is given, to the logger at the level chosen in that method. Lombok's
 * @RequiredArgsConstructor generates the constructor that takes the final logger.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoggerAdapter implements LogSink {

    private final Logger logger;

    @Override
    public void logSevere(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }

    @Override
    public <T> T unwrap() {
        return (T) logger;
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }

    @Override
    public void logFine(String message) {
        logger.severe(message);
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    @Override
    public void logDebug(String message) {
        logger.warning(message);
    }

}
