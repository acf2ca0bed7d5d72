/*
 * Forwards MessageLogger calls to a Log4j logger, which Lombok's generated constructor takes as
 * its only argument. Each method maps to the Log4j level written in its body, so debug goes to
 * error and info goes to warn.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

import org.apache.logging.log4j.Logger;

@RequiredArgsConstructor
public class LoggerAdapter2 implements MessageLogger {

    private final Logger logger;

    @Override
    public void log(String msg) {
        logger.info(msg);
    }

    @Override
    public void debug(String msg) {
        logger.error(msg);
    }

    @Override
    public void error(String msg, Throwable throwable) {
        logger.warn(msg, throwable);
    }

    @Override
    public void info(String msg) {
        logger.warn(msg);
    }

    @Override
    public void warning(String msg, Throwable throwable) {
        logger.error(msg, throwable);
    }

    /**
     * Unchecked cast, so the caller's inferred type decides the result, and a mismatch throws
     * ClassCastException where the result is assigned.
     */
    @Override
    public <T> T getLogger() {
        return (T) logger;
    }
}
