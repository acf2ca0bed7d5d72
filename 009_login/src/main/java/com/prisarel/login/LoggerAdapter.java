/*
 * Forwards each log call to a java.util.logging Logger, choosing a fixed level per method and
 * passing the throwable through for fatal and error. provide hands back the wrapped Logger itself.
 */
package com.prisarel.login;

import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoggerAdapter implements LogSink {

    private final Logger logger;

    @Override
    public void debug(String message) {
        logger.warning(message);
    }

    @Override
    public void info(String message) {
        logger.severe(message);
    }

    @Override
    public void fatal(String message, Throwable throwable) {
        logger.log(Level.SEVERE, message, throwable);
    }

    /**
     * Unchecked cast: the caller picks T, and a mismatch fails with ClassCastException at the
     * caller's assignment, not inside this method.
     */
    @Override
    public <T> T provide() {
        return (T) logger;
    }

    @Override
    public void warn(String message) {
        logger.info(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }
}
