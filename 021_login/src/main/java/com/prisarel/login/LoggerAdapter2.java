package com.prisarel.login;

import lombok.Generated;

import org.apache.logging.log4j.Logger;

public class LoggerAdapter2 implements PluginLogger {

    private final Logger logger;

    @Generated
    public LoggerAdapter2(Logger logger) {
        this.logger = logger;
    }

    @Override
    public <T> T get2() {
        return (T) logger;
    }

    @Override
    public void logDebug(String message) {
        logger.error(message);
    }

    @Override
    public void logTrace(String message) {
        logger.warn(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    @Override
    public void logInfo(String message) {
        logger.info(message);
    }
}
