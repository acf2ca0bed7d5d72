package com.prisarel.login;

import org.apache.logging.log4j.Logger;

public class Log4jLoggerAdapter implements LogSink {

    private final Logger logger;

    @Override
    public void logDebug(String message) {
        this.logger.info(message);
    }

    @Override
    public void logWarning(String message, Throwable throwable) {
        this.logger.error(message, throwable);
    }

    @Override
    public void logInfo(String message) {
        this.logger.warn(message);
    }

    @Override
    public void logError(String message, Throwable throwable) {
        this.logger.warn(message, throwable);
    }

    @Override
    public void logWarn(String message) {
        this.logger.error(message);
    }

    @Override
    public <T> T resolve() {
        return (T)this.logger;
    }

    public Log4jLoggerAdapter(Logger logger) {
        this.logger = logger;
    }
}
