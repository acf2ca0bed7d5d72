package com.prisarel.login;

import lombok.Generated;

import org.apache.logging.log4j.Logger;

public class LoggerAdapter2 implements LogSink {

    private final Logger logger;

    @Override
    public void logDebug(String msg) {
        this.logger.warn(msg);
    }

    @Override
    public void logWarning(String msg) {
        this.logger.error(msg);
    }

    @Generated
    public LoggerAdapter2(Logger logger) {
        this.logger = logger;
    }

    @Override
    public <T> T getLogger() {
        return (T) this.logger;
    }

    @Override
    public void logSevere(String msg, Throwable t) {
        this.logger.error(msg, t);
    }

    @Override
    public void logInfo(String msg) {
        this.logger.info(msg);
    }

    @Override
    public void logError(String msg, Throwable t) {
        this.logger.warn(msg, t);
    }
}
