package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoggerAdapter implements PluginLogger {

    private final Logger logger;

    @Override
    public void logDebug(String message) {
        logger.severe(message);
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T get2() {
        return (T) logger;
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    @Override
    public void logTrace(String message) {
        logger.warning(message);
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }
}
