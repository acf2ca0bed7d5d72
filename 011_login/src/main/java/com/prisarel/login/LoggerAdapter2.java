package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class LoggerAdapter2 implements LoggerLogger {

    private final Logger logger;

    @Override
    public void logInfo(String message) {
        logger.error(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getLogger() {
        return (T) logger;
    }

    @Override
    public void logDebug(String message) {
        logger.info(message);
    }

    @Override
    public void logWarn(String message) {
        logger.warn(message);
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        logger.error(message, throwable);
    }
}
