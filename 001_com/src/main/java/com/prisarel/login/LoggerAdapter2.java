/*
 * Adapts an SLF4J Logger to the LoginPluginApi logging methods, passing each message and throwable
 * straight to the matching logger level.
 */
package com.prisarel.login;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;

@AllArgsConstructor
public class LoggerAdapter2 implements LoginPluginApi {

    private final Logger logger;

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public void warn(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    @Override
    public void error(String message) {
        logger.error(message);
    }

    // Exposes the wrapped SLF4J logger
    @Override
    public <T> T getValue() {
        // The cast is unchecked, so asking for any type other than Logger fails with
        // ClassCastException where the caller uses the result.
        return (T) logger;
    }
}
