/*
 * Adapts a Log4j Logger to AppLogger: each method forwards its message, and any cause, to the
 * logger call of the same level. Lombok generates the constructor taking the logger.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class Log4jAppLogger implements AppLogger {
    private final Logger logger;

    @Override
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public void errorWithCause(String message, Throwable cause) {
        logger.error(message, cause);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }

    @Override
    public void warnWithCause(String message, Throwable cause) {
        logger.warn(message, cause);
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBackend() {
        // Unchecked cast: the caller picks T, and a T other than Logger fails with
        // ClassCastException where the result is assigned.
        return (T) logger;
    }
}
