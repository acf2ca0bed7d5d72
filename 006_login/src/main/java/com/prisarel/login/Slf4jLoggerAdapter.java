package com.prisarel.login;

import org.slf4j.Logger;

public class Slf4jLoggerAdapter implements LoginPluginApi {

    private final Logger logger;

    @Override
    public void debug(String message) {
        logger.info(message);
    }

    /**
     * warn writes at the SLF4J error level, while fatal and info write at warn level.
     */
    @Override
    public void warn(String message) {
        logger.error(message);
    }

    @Override
    public <T> T getValue() {
        // This cast is unchecked, so a wrong T fails at the caller's assignment.
        return (T) logger;
    }

    @Override
    public void fatal(String message, Throwable error) {
        logger.warn(message, error);
    }

    public Slf4jLoggerAdapter(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void info(String message) {
        logger.warn(message);
    }

    @Override
    public void error(String message, Throwable error) {
        logger.error(message, error);
    }
}
