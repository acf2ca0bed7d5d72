/*
 * Forwards each PluginLogger call to a wrapped log4j Logger, translating plugin levels to log4j
 * levels; Lombok generates the constructor taking that Logger.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class LoggerAdapter implements PluginLogger {
    private final Logger logger;

    @Override
    public void info(String msg) {
        logger.info(msg);
    }

    @Override
    public void warn(String msg) {
        logger.error(msg);
    }

    @Override
    public void debug(String msg) {
        logger.warn(msg);
    }

    /**
     * Returns the wrapped Logger through an unchecked cast to the caller's chosen type, so a wrong
     * type fails only at the caller with ClassCastException.
     */
    @Override
    public <T> T getLogger() {
        return (T) logger;
    }

    @Override
    public void severe(String msg, Throwable throwable) {
        logger.error(msg, throwable);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        logger.warn(msg, throwable);
    }
}
