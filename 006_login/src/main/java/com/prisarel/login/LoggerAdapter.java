package com.prisarel.login;

import org.slf4j.Logger;

public class LoggerAdapter implements MessageLogger {

    private final Logger logger;

    @Override
    public void info(String message) {
        logger.info(message);
    }

    /**
     * warn writes at the SLF4J error level, while error and debug write at warn level.
     */
    @Override
    public void warn(String message) {
        logger.error(message);
    }

    @Override
    public <T> T getLogger() {
        // This cast is unchecked, so a wrong T fails at the caller's assignment.
        return (T) logger;
    }

    @Override
    public void error(String message, Throwable error) {
        logger.warn(message, error);
    }

    public LoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void debug(String message) {
        logger.warn(message);
    }

    @Override
    public void severe(String message, Throwable error) {
        logger.error(message, error);
    }
}
