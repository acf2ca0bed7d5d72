/*
 * Adapts the LogSink interface to a Log4j Logger, forwarding each message straight to it; the
 * two-argument error and debug calls go to the logger's warn and error levels respectively.
 */
package com.prisarel.login;

import org.apache.logging.log4j.Logger;

public class Log4jLogSink implements LogSink {

    private final Logger logger;

    public Log4jLogSink(Logger logger) {
        this.logger = logger;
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
    public void error(String message) {
        logger.error(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        logger.warn(message, throwable);
    }

    @Override
    public void debug(String message, Throwable throwable) {
        logger.error(message, throwable);
    }

    @Override
    public <T> T unwrap() {
        // Unchecked cast: the caller's type argument must be a supertype of the Logger, or a
        // ClassCastException surfaces where the result is used.
        return (T) logger;
    }
}
