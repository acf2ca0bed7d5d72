package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

/**
 * Lombok generates a constructor that takes the one final logger.
 */
@RequiredArgsConstructor
public class Log4jAdapter implements LoginPluginApi {

    private final Logger logger;

    /**
     * The cast is unchecked. A T that is not a supertype of the Log4j Logger fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T unwrap() {
        return (T) logger;
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }

    @Override
    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }

    @Override
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
