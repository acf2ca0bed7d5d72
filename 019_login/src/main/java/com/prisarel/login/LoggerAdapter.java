/*
 * Forwards MessageLogger calls to a java.util.logging Logger at a fixed level per method: info and
 * error at WARNING, log at INFO, warning and debug at SEVERE.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LoggerAdapter implements MessageLogger {

    private final Logger logger;

    @Override
    public void info(String message) {
        logger.warning(message);
    }

    @Override
    public void log(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message, Throwable cause) {
        logger.log(Level.WARNING, message, cause);
    }

    @Override
    public void warning(String message, Throwable cause) {
        logger.log(Level.SEVERE, message, cause);
    }

    @Override
    public void debug(String message) {
        logger.severe(message);
    }

    /**
     * Unchecked cast: a wrong T surfaces only as a ClassCastException where the caller uses the
     * result.
     */
    @Override
    public <T> T getLogger() {
        return (T) logger;
    }
}
