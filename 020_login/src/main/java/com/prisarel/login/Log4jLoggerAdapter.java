package com.prisarel.login;

import lombok.Generated;

import org.apache.logging.log4j.Logger;

public class Log4jLoggerAdapter implements PluginLogger {

    @Override
    public void logWarning(String message) {
        logger.error(message);
    }

    @Override
    public void logFailure(String message, Throwable e) {
        logger.warn(message, e);
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }

    @Override
    public void logError(String message, Throwable e) {
        logger.error(message, e);
    }

    @Override
    public <T> T getLogger() {
        return (T) logger;
    }

    @Generated
    public Log4jLoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void logDebug(String message) {
        logger.warn(message);
    }

    private final Logger logger;
}
