/*
 * Adapter that forwards each AppLogger call unchanged to the wrapped SLF4J Logger, passing any
 * cause as the throwable argument.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;

@RequiredArgsConstructor
public class Slf4jAppLogger implements AppLogger {
    private final Logger logger;

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public <T> T getBackend() {
        // Unchecked cast: the caller's T must be Logger or a supertype, or a ClassCastException
        // occurs where the result is assigned.
        return (T) logger;
    }

    @Override
    public void errorWithCause(String message, Throwable cause) {
        logger.error(message, cause);
    }

    @Override
    public void warnWithCause(String message, Throwable cause) {
        logger.warn(message, cause);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }
}
