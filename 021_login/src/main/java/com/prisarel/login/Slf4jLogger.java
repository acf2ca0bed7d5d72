package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

/**
 * Lombok generates a constructor taking the SLF4J Logger that every method writes to.
 */
@RequiredArgsConstructor
public class Slf4jLogger implements PluginLogger {

    private final Logger logger;

    @Override
    public void logDebug(String message) {
        logger.error(message);
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    /**
     * Unchecked cast, so a caller asking for a type the Logger is not gets a ClassCastException at
     * the call site.
     */
    @Override
    public <T> T getHandle() {
        return (T) logger;
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public void logTrace(String message) {
        logger.warn(message);
    }

}
